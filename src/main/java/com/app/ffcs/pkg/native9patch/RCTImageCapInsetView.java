/*
 * Image view whose background is a drawable bundled with the app, looked up by name from the uri
 * string. The resource id found for a name is kept in the shared RCTImageCache, so later views
 * with the same name reuse it instead of searching resources again.
 */
package com.app.ffcs.pkg.native9patch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;

public class RCTImageCapInsetView extends AppCompatImageView {

    private String mUri;

    public RCTImageCapInsetView(Context context) {
        super(context);
    }

    public void setSource(String uri) {
        mUri = uri;
        reload();
    }

    /**
     * Reuses a cached id when the cache holds one for this name; an entry holding null is removed
     * and the id is looked up again.
     */
    public void reload() {
        Integer id = null;

        if (getImageCache().has(mUri)) {
            id = getImageCache().get(mUri);

            if (id == null) {
                // 加载错误
                getImageCache().remove(mUri);
            }
        }

        if (id == null) {
            // 首次加载
            id = getResourceDrawableId(mUri);
            getImageCache().put(mUri, id);
        }

        // An id of 0, from an empty name or a name with no matching drawable, leaves the view
        // without a background.
        setBackgroundResource(id);
    }

    @NonNull
    private Integer getResourceDrawableId(@NonNull String name) {
        // Empty or null names give 0 before any resource lookup.
        if (name == null || name.isEmpty()) {
            return 0;
        }

        // 资源名转小写,并把-替换为_
        String resName = name.toLowerCase().replace("-", "_");
        // Searches the drawable resources of the app's own package; getIdentifier returns 0 when
        // nothing matches.
        return getResources().getIdentifier(resName, "drawable", getContext().getPackageName());
    }

    private RCTImageCache getImageCache() {
        return RCTImageCache.getInstance();
    }
}
