package com.renvozo.makeupcore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The app's alert dialog: optional icon, title, subtitle, message, tip line, custom view or item
 * list, and up to two buttons. Built with {@link Builder}.
 */
public class CommonAlertDialog extends Dialog {

    /** Told when the message itself is tapped, with {@link DialogInterface#BUTTON_NEUTRAL}. */
    public interface OnButtonClickListener {
        void onClick(int which);
    }

    /** Told which link of the message was tapped, counted from 0 in text order. */
    public interface OnLinkClickListener {
        void onLinkClick(int index);
    }

    public interface OnItemSelectListener {
        /**
         * @param position   the item tapped
         * @param isFontItem true for the first item
         */
        void onItemSelected(int position, boolean isFontItem);
    }

    /** Told when the dialog has been dismissed. */
    public interface DialogCallback {
        void onCallback();
    }

    private CommonAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mSubtitle;
        private CharSequence mMessage;
        private CharSequence mTipText;
        private float mTextSize;
        private int mIconRes;
        private int mBackgroundRes;
        private View mCustomView;
        private CharSequence[] mItems;
        private OnItemSelectListener mItemSelectListener;
        private CharSequence mPositiveText;
        private OnClickListener mPositiveListener;
        private boolean mPositiveDismiss = true;
        private CharSequence mNegativeText;
        private OnClickListener mNegativeListener;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;
        private OnButtonClickListener mButtonClickListener;
        private OnLinkClickListener mLinkClickListener;
        private DialogCallback mDialogCallback;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int resId) {
            return setTitle(mContext.getString(resId));
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setSubtitle(int resId) {
            return setSubtitle(mContext.getString(resId));
        }

        public Builder setSubtitle(CharSequence subtitle) {
            mSubtitle = subtitle;
            return this;
        }

        public Builder setMessage(int resId) {
            return setMessage(mContext.getText(resId));
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        /** A small line under the message. */
        public Builder setTipText(CharSequence tipText) {
            mTipText = tipText;
            return this;
        }

        /** Message text size in sp. */
        public Builder setTextSize(float textSize) {
            mTextSize = textSize;
            return this;
        }

        public Builder setIcon(int resId) {
            mIconRes = resId;
            return this;
        }

        public Builder setBackgroundRes(int resId) {
            mBackgroundRes = resId;
            return this;
        }

        public Builder setCustomView(View view) {
            mCustomView = view;
            return this;
        }

        public Builder setItems(CharSequence[] items, OnItemSelectListener listener) {
            mItems = items;
            mItemSelectListener = listener;
            return this;
        }

        public Builder setPositiveButton(int resId, OnClickListener listener) {
            return setPositiveButton(mContext.getString(resId), listener);
        }

        public Builder setPositiveButton(CharSequence text, OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        /** dismissOnClick false keeps the dialog open after the positive button's listener ran. */
        public Builder setPositiveButton(int resId, OnClickListener listener, boolean dismissOnClick) {
            mPositiveDismiss = dismissOnClick;
            return setPositiveButton(resId, listener);
        }

        public Builder setNegativeButton(int resId, OnClickListener listener) {
            return setNegativeButton(mContext.getString(resId), listener);
        }

        public Builder setNegativeButton(CharSequence text, OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /** A single confirm button. */
        public Builder setConfirmButton(int resId, OnClickListener listener) {
            return setPositiveButton(resId, listener);
        }

        public Builder setConfirmButton(CharSequence text, OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mCanceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnButtonClickListener(OnButtonClickListener listener) {
            mButtonClickListener = listener;
            return this;
        }

        public Builder setOnLinkClickListener(OnLinkClickListener listener) {
            mLinkClickListener = listener;
            return this;
        }

        public Builder setDialogCallback(DialogCallback callback) {
            mDialogCallback = callback;
            return this;
        }

        public CommonAlertDialog build() {
            return create();
        }

        public CommonAlertDialog create() {
            final CommonAlertDialog dialog = new CommonAlertDialog(mContext);
            final float density = mContext.getResources().getDisplayMetrics().density;
            int padding = (int) (20 * density);

            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setPadding(padding, padding, padding, padding / 2);
            if (mBackgroundRes != 0) {
                root.setBackgroundResource(mBackgroundRes);
            } else {
                root.setBackgroundColor(Color.WHITE);
            }

            if (mIconRes != 0) {
                ImageView icon = new ImageView(mContext);
                icon.setImageResource(mIconRes);
                root.addView(icon, wrap());
            }
            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = text(mTitle, 18, Color.BLACK);
                root.addView(title, matchWidth());
            }
            if (!TextUtils.isEmpty(mSubtitle)) {
                root.addView(text(mSubtitle, 14, Color.DKGRAY), matchWidth());
            }
            if (!TextUtils.isEmpty(mMessage)) {
                TextView message = text(mMessage, mTextSize > 0 ? mTextSize : 15, Color.DKGRAY);
                message.setGravity(Gravity.START);
                if (mLinkClickListener != null && mMessage instanceof Spanned) {
                    message.setText(linkify((Spanned) mMessage));
                    message.setMovementMethod(LinkMovementMethod.getInstance());
                }
                if (mButtonClickListener != null) {
                    message.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mButtonClickListener.onClick(DialogInterface.BUTTON_NEUTRAL);
                        }
                    });
                }
                ScrollView scroll = new ScrollView(mContext);
                scroll.addView(message);
                root.addView(scroll, matchWidth());
            }
            if (!TextUtils.isEmpty(mTipText)) {
                root.addView(text(mTipText, 12, Color.GRAY), matchWidth());
            }
            if (mCustomView != null) {
                if (mCustomView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
                }
                root.addView(mCustomView, matchWidth());
            }
            if (mItems != null) {
                for (int i = 0; i < mItems.length; i++) {
                    final int position = i;
                    TextView item = text(mItems[i], 16, Color.BLACK);
                    item.setPadding(0, padding / 2, 0, padding / 2);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mItemSelectListener != null) {
                                mItemSelectListener.onItemSelected(position, position == 0);
                            }
                        }
                    });
                    root.addView(item, matchWidth());
                }
            }

            if (mPositiveText != null || mNegativeText != null) {
                LinearLayout buttons = new LinearLayout(mContext);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                if (mNegativeText != null) {
                    buttons.addView(button(dialog, mNegativeText, DialogInterface.BUTTON_NEGATIVE, mNegativeListener, Color.GRAY, true),
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                if (mPositiveText != null) {
                    buttons.addView(button(dialog, mPositiveText, DialogInterface.BUTTON_POSITIVE, mPositiveListener, Color.rgb(0xFF, 0x4D, 0x85), mPositiveDismiss),
                            new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
                root.addView(buttons, matchWidth());
            }

            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout((int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            dialog.setCancelable(mCancelable);
            dialog.setCanceledOnTouchOutside(mCancelable && mCanceledOnTouchOutside);
            if (mDialogCallback != null) {
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        mDialogCallback.onCallback();
                    }
                });
            }
            return dialog;
        }

        private CharSequence linkify(Spanned source) {
            SpannableString text = new SpannableString(source);
            URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
            for (int i = 0; i < spans.length; i++) {
                final int index = i;
                int start = text.getSpanStart(spans[i]);
                int end = text.getSpanEnd(spans[i]);
                text.removeSpan(spans[i]);
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        mLinkClickListener.onLinkClick(index);
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return text;
        }

        private TextView button(final CommonAlertDialog dialog, CharSequence label, final int which,
                                final OnClickListener listener, int color, final boolean dismissOnClick) {
            TextView button = text(label, 16, color);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            button.setPadding(0, padding, 0, padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    if (dismissOnClick) {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }

        private TextView text(CharSequence value, float sizeSp, int color) {
            TextView view = new TextView(mContext);
            view.setText(value);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            view.setTextColor(color);
            view.setGravity(Gravity.CENTER);
            int padding = (int) (6 * mContext.getResources().getDisplayMetrics().density);
            view.setPadding(0, padding, 0, padding);
            return view;
        }

        private static LinearLayout.LayoutParams matchWidth() {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        private static LinearLayout.LayoutParams wrap() {
            return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
