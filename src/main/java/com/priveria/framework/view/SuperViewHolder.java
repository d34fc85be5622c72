/*
 * View holder that caches child views by id, so each lookup in the view tree runs once per holder
 * while it succeeds. It offers chained setters for visibility, text, click listener and image
 * loading on those children.
 */
package com.priveria.framework.view;

import android.support.annotation.IdRes;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priveria.framework.widget.imageloader.ImageLoader2;

public class SuperViewHolder extends RecyclerView.ViewHolder {

    private final SparseArrayCompat<View> views = new SparseArrayCompat<>();
    private View rootView;

    public SuperViewHolder(View view) {
        super(view);
        this.rootView = view;
    }

    public <T extends View> T findView(@IdRes int id) {
        View v = views.get(id);
        // A missing id stores null and is searched again on the next call. The cast to T is
        // unchecked, so a wrong type fails with ClassCastException where the result is used.
        if (v == null) {
            v = rootView.findViewById(id);
            views.put(id, v);
        }
        return (T) v;
    }

    public ImageView findImageView(@IdRes int id){
        return  findView(id);
    }

    public TextView findTextView(@IdRes int id){
        return findView(id);
    }

    public SuperViewHolder setVisibility(@IdRes int id, int visibility) {
        View v = findView(id);
        v.setVisibility(visibility);
        return this;
    }

    public SuperViewHolder setText(@IdRes int id, String str) {
        findTextView(id).setText(str);
        return this;
    }

    public SuperViewHolder setOnClickListener(@IdRes int id, View.OnClickListener listener) {
        findView(id).setOnClickListener(listener);
        return this;
    }

    public SuperViewHolder loadImage(@IdRes int id, String url) {
        // Images load through ImageLoader2 with the root view's context.
        ImageLoader2.getInstance().loadImage(rootView.getContext(), findImageView(id), url);
        return this;
    }
}
