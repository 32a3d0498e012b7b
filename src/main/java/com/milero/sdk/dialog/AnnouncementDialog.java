/*
 * Shows a titleless announcement dialog whose title and HTML body come from the announcement data
 * held by SdkCore, so that data must be set before the constructor runs. The body is parsed from
 * HTML, and each link span is swapped for a UrlClickSpan that opens the address through an
 * ACTION_VIEW intent. If the open fails, a toast is shown instead of a crash.
 */
package com.milero.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.milero.sdk.cp.SdkCore;
import com.milero.sdk.manager.AccountManager;
import com.milero.sdk.util.LogUtil;
import com.milero.sdk.util.ResourceUtil;

public class AnnouncementDialog extends Dialog {

    public AnnouncementDialog( Context context) {
        super(context, ResourceUtil.getStyleId(context, "ppa_waite_dialog"));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Unlike the anti-addiction dialog, the announcement can be dismissed by tapping outside
        // it.
        setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "ppa_announcement_dialog"), null);
        setContentView(view);
        TextView title = view.findViewById(ResourceUtil.getId(context, "title"));
        TextView content = view.findViewById(ResourceUtil.getId(context, "content"));
        title.setText(SdkCore.get().mAnnouncementInfo.getTitle());
        setHtmlContent(context,content,SdkCore.get().mAnnouncementInfo.getContent());
    }

    /**
     * Gives the UrlClickSpan the same start, end and flags as the original URLSpan, so it covers
     * exactly the same linked text and keeps the same behaviour at its edges. For example, a link
     * spanning characters 10 to 18 keeps that range.
     */
    public void replaceUrlSpan(Context context, SpannableStringBuilder ssb, URLSpan urlSpan) {

        /**
         * 说明：ssb.getSpanStart(urlSpan)获得的是当前标签首个字符在字符串中的位置
         */

        // 标签起始的索引位置
        int start = ssb.getSpanStart(urlSpan);

        // 标签末尾的索引位置
        int end = ssb.getSpanEnd(urlSpan);

        int flags = ssb.getSpanFlags(urlSpan);
        // 创建我们自己的 Span
        UrlClickSpan clickSpan = new UrlClickSpan(context, urlSpan);

        ssb.setSpan(clickSpan, start, end, flags);

        // Removing the original leaves only the custom span on that range, so a tap goes to
        // UrlClickSpan rather than to URLSpan's own click handling.
        ssb.removeSpan(urlSpan);
    }

    public void setHtmlContent(Context context, TextView textView, String html) {

        // Html.fromHtml returns an immutable Spanned, so it is copied into a
        // SpannableStringBuilder below to allow spans to be replaced.
        Spanned htmlSpan = Html.fromHtml(html);

        SpannableStringBuilder ssb = new SpannableStringBuilder(htmlSpan);
        // 获得所有超链接标签
        URLSpan[] spans = ssb.getSpans(0, htmlSpan.length(), URLSpan.class);
        // The span array is collected before the loop, so replacing spans while iterating does not
        // disturb the iteration.
        for (URLSpan span : spans) {
            LogUtil.e(span.getURL());
            replaceUrlSpan(context, ssb, span);
        }
        // Without a LinkMovementMethod the TextView does not pass taps to ClickableSpans, so the
        // links would not respond.
        textView.setText(ssb);
        // 为 TextView 设置 Movement
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static class UrlClickSpan extends ClickableSpan {
        public URLSpan span;
        public Context context;

        public UrlClickSpan(Context context, URLSpan span) {

            this.span = span;
            this.context = context;
        }

        @Override
        public void onClick(@NonNull View v) {
            LogUtil.e(span.getURL());
            // Any exception from parsing or starting the activity, such as no app handling the
            // URI, is caught and reported with a toast.
            try {
                Uri uri = Uri.parse(span.getURL());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }catch (Exception e){
                SdkCore.get().showToast("打开失败，是否安装抖音");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void show() {
        AccountManager.get().getUser().getNotice_no_popup();
        super.show();
    }
}
