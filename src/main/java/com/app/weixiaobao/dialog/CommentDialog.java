/*
 * Collects a comment in a text field and hands it to a subclass through commentOkCallback. The OK
 * button and the keyboard's send or Enter action both route into postComment, which shows a hint
 * for empty text and otherwise calls back and then dismisses. Cancel just dismisses, and outside
 * touches do not close the dialog.
 */
package com.app.weixiaobao.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.weixiaobao.R;
import com.app.weixiaobao.dialog.base.BaseDialog;
import com.app.weixiaobao.util.StringUtils;
import com.app.weixiaobao.util.WeixiaobaoUtils;

public abstract class CommentDialog extends BaseDialog implements
		View.OnClickListener {
	/**
	 * 评论
	 */
	private EditText mCommentEt;

	public CommentDialog(Context context) {
		super(context, R.style.themeDialogNoTitle, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		mCommentEt = (EditText) findViewById(R.id.m_comment_et);
		findViewById(R.id.m_comment_cancel_btn).setOnClickListener(this);
		findViewById(R.id.m_comment_ok_btn).setOnClickListener(this);
		mCommentEt.setImeOptions(EditorInfo.IME_ACTION_SEND);
		mCommentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Accepts both the IME send action and a hardware Enter key. The event can be
				// null, so it is checked before its key code is read. Returning true consumes the
				// action.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					postComment();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected int mHeight() {
		// Zero makes BaseDialog fall back to WRAP_CONTENT, so the height follows the comment
		// layout.
		return 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m_comment_cancel_btn:
			dismiss();
			break;
		case R.id.m_comment_ok_btn:
			postComment();
			break;
		}
	}

	private void postComment() {
		String comment = mCommentEt.getText().toString();
		if (StringUtils.isNotNullOrEmpty(comment)) {
			// The callback runs before dismiss, while the dialog is still showing.
			commentOkCallback(comment);
			dismiss();
		} else {
			WeixiaobaoUtils.alert(R.string.comment_hint);
		}
	}

	public abstract void commentOkCallback(String comment);

}
