/*
 * Persists a short list of PluginBean records in a private app file and answers queries about
 * them. Each record is serialized with DataOutputStream into a block. The file holds a one-byte
 * block count followed by length-prefixed blocks, and every write rebuilds the whole file from a
 * Vector of blocks. The instance comes from getPluginStoreModel, which also captures the Context;
 * onCreate must run next to set the file name, create the file and set the static isExist flag
 * that set consults. Appends drop the oldest record once MAX_SIZE is reached, and reWrite replaces
 * a record by id.
 */
package com.app.ffcs.model;

import android.content.Context;
import android.text.TextUtils;

import com.app.ffcs.bean.PluginBean;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 应用插件管理
 */

public class PluginStoreModel {

    /**
     * 存储的对象个数
     */
    public static final int MAX_SIZE = 15;

    /**
     * True when the file held at least one record at onCreate time; set flips it after its first
     * write, so later calls append instead of replacing the file.
     */
    private static boolean isExist = false;

    private static PluginStoreModel mPmodel;
    /**
     * Captured only on the first getPluginStoreModel call; contexts passed on later calls are
     * ignored.
     */
    private static Context mContext;
    /**
     * Null until onCreate runs, so every read and write depends on onCreate having been called
     * first.
     */
    private String fileName;

    private PluginStoreModel() {

    }

    public String getFileName() {
        return fileName;
    }

    public void onCreate() {
        fileName = "PluginStoreModel.dat";
        try {
            FileUtils.createNewFile(mContext.getFilesDir(), fileName);
            initExist();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation under the class lock; the first caller's context is kept for all
     * later file access.
     */
    public static PluginStoreModel getPluginStoreModel(Context context) {
        if (mPmodel == null) {
            synchronized (PluginStoreModel.class) {
                if (mPmodel == null) {
                    mContext = context;
                    return initPluginStore(mContext);
                }
            }
        }
        return mPmodel;
    }

    private static PluginStoreModel initPluginStore(Context context) {
        if (mPmodel == null) {
            mPmodel = new PluginStoreModel();
        }
        return mPmodel;
    }

    /**
     * 根据文件中是否已有数据设置标志
     */
    private void initExist() {
        // read() returns an empty vector for a missing, empty or unparseable file, so any of those
        // leaves isExist false.
        if (read().size() > 0) {
            isExist = true;
        } else {
            isExist = false;
        }
    }

    /**
     * 删除存储文件
     */
    public void deletOldFile() {
        // Builds the same path that onCreate created under getFilesDir and removes that file;
        // isExist is left as it was.
        String path = mContext.getFilesDir().getAbsolutePath() + File.separator + fileName;
        FileUtils.deleteFile(path);
    }


    /**
     * 删除app数据
     */
    public void delete(long pluginId) {
        // A soft delete: the record keeps its slot and id but becomes inactive with an empty name,
        // so getModel and getLatelyPlugin pass over it; its other fields take whatever a new
        // PluginBean holds.
        PluginBean p = new PluginBean();
        p.id = pluginId;
        p.active = false;
        p.pluginName = "";
        reWrite(p);
    }

    /**
     * 直接添加数据
     *
     * @param plugin object
     */
    public void write(PluginBean plugin) {
        try {
            // Behaves like add: appends one block to what is on disk, subject to the MAX_SIZE cap,
            // without looking for an existing id.
            FileUtils.saveFileValue(mContext, fileName, vectorToBytes(addBlockBean(getBlockBeanByte(plugin))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param plugins 多个Object
     */
    public void write(ArrayList<PluginBean> plugins) {
        try {
            // Replaces the whole file with exactly these records; nothing already on disk is kept.
            Vector<byte[]> vector = new Vector<>();
            for (PluginBean plugin : plugins) {
                vector.addElement(getBlockBeanByte(plugin));
            }
            byte[] bytes = vectorToBytes(vector);
            FileUtils.saveFileValue(mContext, fileName, bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void set(PluginBean plugin) {
        // The first set after an empty file overwrites the file with this single record; after
        // that, set behaves as add.
        if (!isExist) {
            ArrayList<PluginBean> list = new ArrayList<>();
            list.add(plugin);
            write(list);
            isExist = !isExist;
        } else {
            add(plugin);
        }
    }


    /**
     * 添加
     *
     * @param plugin Object
     */
    public void add(PluginBean plugin) {
        try {
            Vector<byte[]> vectorBlockBean = addBlockBean(getBlockBeanByte(plugin));
            byte[] bytes = vectorToBytes(vectorBlockBean);
            FileUtils.saveFileValue(mContext, fileName, bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加
     *
     * @param blockBytes 添加一条数据
     */

    private Vector<byte[]> addBlockBean(byte[] blockBytes) {
        byte[] fileValue = FileUtils.getFileValue(mContext, fileName);
        Vector<byte[]> vector;
        // A null or empty file starts a fresh list. Example: with 15 blocks stored, block 0 (the
        // oldest) is removed and the new one appended, so the file still holds 15 blocks with the
        // new one last.
        if (fileValue == null || fileValue.length <= 0) {
            vector = new Vector<>();
        } else {
            vector = bytesToVector(fileValue);
            if (vector.size() == MAX_SIZE) {
                vector.removeElementAt(0);
            }
        }
        vector.addElement(blockBytes);
        return vector;
    }

    public void reWrite(PluginBean newPlugin) {
        try {
            Vector<PluginBean> vector = read();
            // Only the first record with a matching id is replaced; if none matches, the file is
            // rewritten with the records unchanged and newPlugin is not stored.
            for (PluginBean plugin : vector) {
                boolean isTrue = plugin.id == newPlugin.id;
                if (isTrue) {
                    vector.setElementAt(newPlugin, vector.indexOf(plugin));
                    break;
                }
            }
            Vector<byte[]> vectorBlockBean = new Vector<>();
            for (PluginBean plugin : vector) {
                vectorBlockBean.addElement(getBlockBeanByte(plugin));
            }
            byte[] bytes = vectorToBytes(vectorBlockBean);
            FileUtils.saveFileValue(mContext, fileName, bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Names of active records in file order; a name stored twice appears twice.
     */
    public List<String> getModel() {
        Vector<PluginBean> read = read();
        List<String> stringVector = new ArrayList<>();
        for (PluginBean pluginBean : read) {
            if (pluginBean.active) {
                stringVector.add(pluginBean.pluginName);
            }
        }
        return stringVector;
    }


    /**
     * 获取最近一条与当前应用版本一致的可用插件
     */
    public PluginBean getLatelyPlugin() {
        Vector<PluginBean> plugins = read();
        if (plugins.size() > 0) {
            // Only the most recently appended record is checked. Example: if the last record is
            // inactive or was saved under another app version, null is returned even when an
            // earlier record would match.
            int maxId = plugins.size() - 1;
            PluginBean plugin = plugins.get(maxId);
            if (plugin.active && plugins.get(maxId).versionName.equals(AppUtils.getAppVersionName(mContext))) {
                return plugins.get(maxId);
            }
        }
        return null;
    }

    public Vector<PluginBean> read() {
        Vector<PluginBean> vector = new Vector<>();
        try {
            // 把保存在文件中的byte数组读出来
            byte[] bytes = FileUtils.getFileValue(mContext, getFileName());
            // A missing or empty file gives an empty vector; bytesToVector supplies only the
            // blocks it managed to read.
            if (bytes != null && bytes.length > 0) {
                Vector<byte[]> vectorByte = bytesToVector(bytes);
                int count = vectorByte.size();
                for (int i = 0; i < count; i++) {
                    vector.add(parseBlockBeanByte(vectorByte.elementAt(i)));
                }
            }
        } catch (Exception e) {
        }
        return vector;
    }

    private Vector<byte[]> bytesToVector(byte[] bytes) {
        Vector<byte[]> vector = new Vector<>();
        try {
            // 先解析原有缓存
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);
            // 先读第一个长度，为原有个数
            int size = dis.readByte();
            for (int i = 0; i < size; i++) {
                // 再读其他byte长度
                byte[] blockBytes = new byte[dis.readInt()];
                dis.read(blockBytes);
                vector.addElement(blockBytes);
            }
            dis.close();
            bais.close();
        } catch (Exception e) {
        }
        return vector;
    }

    private byte[] vectorToBytes(Vector<byte[]> vector) {
        byte[] vectorBytes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            int count = vector.size();
            // The layout is the count byte, then for each block its int length and its bytes.
            // Example: blocks of 20 and 30 bytes give 1 + 4 + 20 + 4 + 30 = 59 bytes.
            dos.writeByte(count);
            for (int i = 0; i < count; i++) {
                byte[] bytes = vector.elementAt(i);
                int length = bytes.length;
                dos.writeInt(length);
                dos.write(bytes);
            }
            vectorBytes = baos.toByteArray();
            dos.close();
            baos.close();
        } catch (Exception e) {
        }
        return vectorBytes;
    }

    private void writeUTF(DataOutputStream dos, String strNull) {
        // Null and empty both become the empty string, since DataOutputStream.writeUTF cannot take
        // null.
        if (TextUtils.isEmpty(strNull)) {
            strNull = "";
        }

        int index = 0;
        int len = 0;
        try {
            // An empty string is still written once, so the reader finds its length prefix.
            do {
                // writeUTF refuses encodings over 65535 bytes, so the text is written in
                // 60000-char slices. A 130000-char string becomes the slices [0,60000),
                // [60000,120000) and [120000,130000).
                len = Math.min(strNull.length(), index + 60000);
                dos.writeUTF(strNull.substring(index, len));
                index += 60000;
            } while (index < strNull.length());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private byte[] getBlockBeanByte(PluginBean data) {
        byte[] blockBytes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);

            // The field order here must match parseBlockBeanByte exactly: id, active, name,
            // versionName, versionCode, pluginVersion.
            dos.writeLong(data.id);
            dos.writeBoolean(data.active);
            writeUTF(dos, data.pluginName);
            writeUTF(dos, data.versionName);
            dos.writeInt(data.versionCode);
            dos.writeInt(data.pluginVersion);
            blockBytes = baos.toByteArray();
            dos.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return blockBytes;
    }

    private PluginBean parseBlockBeanByte(byte[] bytes) {
        // A block that fails to parse still yields a PluginBean, holding the fields read before
        // the failure and defaults for the rest.
        PluginBean data = new PluginBean();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(bais);
            data.id = dis.readLong();
            data.active = dis.readBoolean();
            data.pluginName = dis.readUTF();
            data.versionName = dis.readUTF();
            data.versionCode = dis.readInt();
            data.pluginVersion = dis.readInt();
            dis.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }


}
