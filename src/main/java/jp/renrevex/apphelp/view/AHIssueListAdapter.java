package jp.renrevex.apphelp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.renrevex.apphelp.database.IssueEntity;
import jp.renrevex.apphelp.util.AHResourceUtils;

/**
 * Builds one row per issue in code: the send time at the right, the unread badge to its left, and
 * the message filling the space left of the badge.
 */
class AHIssueListAdapter extends ArrayAdapter<IssueEntity> {

    public AHIssueListAdapter(Context context, int textViewResourceId, List<IssueEntity> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();

        // A new layout is built on every call; convertView is never reused.
        RelativeLayout layout = new RelativeLayout(context);

        IssueEntity issueEntity = getItem(position);
        // A null item gives an empty row.
        if (issueEntity == null) {
            return layout;
        }

        // 送信日時を追加
        TextView textView = new TextView(context);
        textView.setText(issueEntity.getLastMessageSentDatetimeText());
        // The id is a generated, non-zero one, unique among the row's views. It is set so the
        // LEFT_OF rules of the sibling views can refer to this view.
        int datetimeTextViewId = View.generateViewId();
        textView.setId(datetimeTextViewId);
        RelativeLayout.LayoutParams paramsTextView = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsTextView.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsTextView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsTextView.setMargins(20, 20,  20, 20);
        layout.addView(textView, paramsTextView);

        // 未読メッセージがあれば赤丸を表示.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(AHResourceUtils.getResourceIdForNewBadge(context));
        int unreadCountImageViewId = View.generateViewId();
        imageView.setId(unreadCountImageViewId);
        RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsImage.addRule(RelativeLayout.LEFT_OF, datetimeTextViewId);
        paramsImage.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(imageView, paramsImage);
        // The badge is shown only when the issue has at least one unread message.
        int visibility = issueEntity.getUnreadMessageCount() > 0 ? View.VISIBLE : View.GONE;
        imageView.setVisibility(visibility);

        // リクエストテキストを表示.
        String message = issueEntity.getMessage();
        TextView textViewRequestMessage = new TextView(context);
        textViewRequestMessage.setTextSize(18);
        textViewRequestMessage.setTextColor(Color.BLACK);
        textViewRequestMessage.setPadding(23, 35, 23, 35);
        // Long messages are cut to one line with an ellipsis at the end, so every row has the same
        // height.
        textViewRequestMessage.setSingleLine(true);
        textViewRequestMessage.setEllipsize(TextUtils.TruncateAt.END);	// 三点リーダーで省略
        textViewRequestMessage.setText(message);
        RelativeLayout.LayoutParams paramsRequestMessage = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsRequestMessage.addRule(RelativeLayout.LEFT_OF, unreadCountImageViewId);
        layout.addView(textViewRequestMessage, paramsRequestMessage);

        return layout;
    }
}
