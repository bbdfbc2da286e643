/*
 * Plain mutable record of one plugin's id, active flag and version numbers.
 */
package com.app.ffcs.bean;

/**
 * 插件记录：pluginName 为插件 bundle 文件的路径
 */
public class PluginBean {
    public long id;
    public boolean active;
    public String pluginName;
    public String versionName;
    public int versionCode;
    public int pluginVersion;
}
