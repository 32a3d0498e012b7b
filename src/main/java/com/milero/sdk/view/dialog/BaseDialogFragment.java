/*
 * Base for dialog fragments whose content comes from a subclass, either as a layout id from
 * getLayoutId or as a view from createContentView. onCreateDialog builds a Dialog with a style
 * looked up by name, installs that view and then calls onContentReady. In that hook, subclasses
 * can fill the view with the findView and setView helpers. The context field is set in onAttach
 * and cleared in onDetach, so the name lookups and dialog creation work only while the fragment is
 * attached.
 */
package com.milero.sdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milero.sdk.util.ResourceUtil;

public abstract class BaseDialogFragment extends DialogFragment {

    public Context context;

    public View contentView;

    public int getIdByName(String str) {
        return ResourceUtil.getId(context, str);
    }

    /**
     * Throws a NullPointerException with the given message when contentView has not been set by
     * onCreateDialog. The return type is inferred at the call site.
     */
    public <T extends View> T findView(int id) {
        checkNotNull(contentView, "thd dialog content view is null,check it again");
        return contentView.findViewById(id);
    }

    public BaseDialogFragment setViewClick(int id, View.OnClickListener clickListener) {
        View targetView = findView(id);
        checkNotNull(targetView, "setViewClick but target view is null");
        targetView.setOnClickListener(clickListener);
        return this;
    }

    public BaseDialogFragment setViewText(int id, CharSequence text) {
        // The inferred type makes this a cast to TextView, so the id must name a TextView.
        TextView targetView = findView(id);
        checkNotNull(targetView, "setText but target view is null");
        targetView.setText(text);
        return this;
    }

    /**
     * Looks up the id by name in the attached context, then delegates. Returns this so calls can
     * be chained.
     */
    public BaseDialogFragment setViewClickByName(String name, View.OnClickListener clickListener) {
        setViewClick(getIdByName(name), clickListener);
        return this;
    }

    public BaseDialogFragment setViewTextByName(String name, CharSequence text) {
        setViewText(getIdByName(name), text);
        return this;
    }

    /**
     * Hook run at the end of onCreateDialog after contentView is assigned, even when it stayed
     * null.
     */
    public void onContentReady() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(context, ResourceUtil.getStyleId(context, "ppa_waite_dialog"));
        // A non-zero layout id takes precedence; createContentView is asked only when the id is 0.
        if (getLayoutId() != 0){
            contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        }else {
            contentView = createContentView();
        }
        // If neither source gives a view, the dialog is returned without content.
        if (contentView != null){
            dialog.setContentView(contentView);
        }
        onContentReady();
        return dialog;
    }

    public final void checkNotNull(Object object, String msg) {
        if (object == null) {
            // The message is prefixed with this class's name.
            throw new NullPointerException(BaseDialogFragment.class.getName() + ":" + msg);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no context after it detaches.
        context = null;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public int getLayoutId(){
        return 0;
    }

    public View createContentView(){
        return null;
    }
}
