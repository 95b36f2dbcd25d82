/*
 * Builds a themed Android dialog from a custom layout in one of two exclusive shapes: a clickable
 * list of strings, or a message area with an optional status icon and up to three buttons. The
 * nested Builder only records settings, and no view is touched until create(). create() inflates a
 * new layout, picks the shape, wires listeners that call back with the dialog itself, and returns
 * the dialog without showing it. The ICON constants are the only values setIcon() turns into a
 * visible image.
 */
package com.dalrarel.vangeeapp.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrarel.vangeeapp.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 自定义消息窗口
 *  1.提供文本直接显示类型对话框（可关联到确定，不，取消按钮）
 *  2.提供继承样式，关联到具体类型布局Activity的控件
 *  example：
 *  VnetAlertDialog dlg = new VnetAlertDialog.Builder(MainActivity.this).setTitle("选择操作").setItems(new String[]{}, new DialogInterface.OnClickListener() {
 *  @Override
 *  public void onClick(DialogInterface dialog, int which) {
 *
 *  }
 *  }).create();
 *  dlg.show();
 */
public class VnetAlertDialog extends Dialog {

    /**
     * Default of the builder's icon field; like any value outside 1 to 6, it reaches the default
     * branch in create() and hides the icon view.
     */
    public static final int ICON_NONE = -1;
    public static final int ICON_INFO = 1;
    public static final int ICON_QUESTION = 2;
    public static final int ICON_STOP = 3;
    public static final int ICON_ERROR = 4;
    public static final int ICON_WARNING = 5;
    public static final int ICON_SUCCESS = 6;

    public VnetAlertDialog(Context context) {
        super(context);
    }

    /**
     * The theme goes straight to Dialog; create() always builds through this constructor with
     * R.style.VanDialog.
     */
    public VnetAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Fluent builder: every setter stores one value and returns this so calls chain, and a later
     * call to the same setter overwrites the earlier value. Each create() call yields a new dialog
     * with freshly inflated views, but all those dialogs share the same listener objects held
     * here.
     */
    public static class Builder
    {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private ArrayList<String> mItems;
        private String mPositiveBtnText;
        private String mNegativeBtnText;
        private String mNeutralText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private DialogInterface.OnClickListener neutralButtonClickListener;
        /**
         * Receives the dialog and the zero-based position of the tapped row; a list tap does not
         * dismiss the dialog on its own.
         */
        private DialogInterface.OnClickListener itemClickListener;
        /**
         * Used only when no message text is set, because create() checks mMessage first.
         */
        private View mContentView;
        private int mIcon = ICON_NONE;
        private DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context)
        {
            mContext = context;
        }

        public Builder setMessage(String messString)
        {
            this.mMessage = messString;
            return this;
        }

        public Builder setMessage(int messStringId)
        {
            // The resource is resolved now through the builder's context, so the text is fixed
            // when this setter runs, not at create().
            this.mMessage = (String) mContext.getText(messStringId);
            return this;
        }

        public Builder setIcon(int icoId)
        {
            this.mIcon = icoId;
            return this;
        }

        public Builder setTitle(String titleString)
        {
            this.mTitle = titleString;
            return this;
        }

        public Builder setTitle(int titleStringId)
        {
            this.mTitle = (String) mContext.getText(titleStringId);
            return this;
        }

        public Builder setContentView(View v)
        {
            this.mContentView = v;
            return this;
        }

        /**
         * Switches create() to list mode: once items are set, the message, icon, content view and
         * buttons are all ignored. The array's strings are copied into a new list, so later
         * changes to the caller's array do not reach the dialog. An empty array still selects list
         * mode and shows an empty list.
         */
        public Builder setItems(String[] arrayItems, DialogInterface.OnClickListener listener)
        {
            this.mItems = new ArrayList<String>();
            this.mItems.addAll(Arrays.asList(arrayItems));
            this.itemClickListener = listener;
            return this;
        }

        /**
         * The text decides whether the button appears: null or empty text hides it. Non-empty text
         * with a null listener gives a button that only dismisses the dialog.
         */
        public Builder setPositiveButton(int positiveButtonText,
                                        DialogInterface.OnClickListener listener)
        {
            this.mPositiveBtnText = (String) mContext
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener)
        {
            this.mPositiveBtnText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }
        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener)
        {
            this.mNegativeBtnText = (String) mContext
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener)
        {
            this.mNegativeBtnText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }
        public Builder setNeutralButton(int neutralButtonText,
                                        DialogInterface.OnClickListener listener)
        {
            this.mNeutralText = (String) mContext
                    .getText(neutralButtonText);
            this.neutralButtonClickListener = listener;
            return this;
        }

        public Builder setNeutralButton(String neutralButtonText,
                                        DialogInterface.OnClickListener listener)
        {
            this.mNeutralText = neutralButtonText;
            this.neutralButtonClickListener = listener;
            return this;
        }
        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener)
        {
            this.dismissListener = listener;
            return this;
        }

        public VnetAlertDialog create()
        {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Declared final so the anonymous click handlers below can capture it and hand it to
            // the caller's listeners as the DialogInterface.
            final VnetAlertDialog dlg = new VnetAlertDialog(mContext, R.style.VanDialog);
            View layout = inflater.inflate(R.layout.dialog_vnet_alert, null);
            dlg.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.dlg_title)).setText(mTitle);
            // Item set has a high priority
            if(mItems != null) {
                // Hides the message area and the button bar so only the list shows; buttons set on
                // the builder have no effect in this mode.
                layout.findViewById(R.id.dlg_list_content).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.dlg_content).setVisibility(View.GONE);
                layout.findViewById(R.id.dlg_buttons_box).setVisibility(View.GONE);
                ListView lstView = (ListView)layout.findViewById(R.id.dlg_list);
                // Each string becomes one row built from dialog_vnet_list_item, in the order the
                // array gave.
                lstView.setAdapter(new ArrayAdapter(mContext, R.layout.dialog_vnet_list_item, mItems));
                // Without a listener the rows are still shown, but tapping them does nothing.
                if(itemClickListener != null)
                {
                    lstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView parent, View view, int position, long id) {
                            // position is the row's index in mItems; tapping the third string
                            // passes 2.
                            itemClickListener.onClick(dlg, position);
                        }
                    });
                }
                dlg.setContentView(layout);
            }
            else {
                // Button mode, the reverse of the list branch, reached whenever setItems was never
                // called.
                layout.findViewById(R.id.dlg_list_content).setVisibility(View.GONE);
                layout.findViewById(R.id.dlg_content).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.dlg_buttons_box).setVisibility(View.VISIBLE);
                // set icon
                ImageView icoView = (ImageView)layout.findViewById(R.id.dlg_message_ico);
                // Maps the six ICON constants to their drawables. setIcon(ICON_WARNING), which is
                // 5, shows ico_dlg_warning, while setIcon(0) or setIcon(7) falls to default and
                // removes the icon from the layout.
                switch(mIcon)
                {
                    case ICON_INFO:
                        icoView.setImageDrawable(layout.getResources().getDrawable(R.drawable.ico_dlg_info));
                        icoView.setVisibility(View.VISIBLE);
                        break;
                    case ICON_QUESTION:
                        icoView.setImageDrawable(layout.getResources().getDrawable(R.drawable.ico_dlg_question));
                        icoView.setVisibility(View.VISIBLE);
                        break;
                    case ICON_STOP:
                        icoView.setImageDrawable(layout.getResources().getDrawable(R.drawable.ico_dlg_stop));
                        icoView.setVisibility(View.VISIBLE);
                        break;
                    case ICON_ERROR:
                        icoView.setImageDrawable(layout.getResources().getDrawable(R.drawable.ico_dlg_error));
                        icoView.setVisibility(View.VISIBLE);
                        break;
                    case ICON_WARNING:
                        icoView.setImageDrawable(layout.getResources().getDrawable(R.drawable.ico_dlg_warning));
                        icoView.setVisibility(View.VISIBLE);
                        break;
                    case ICON_SUCCESS:
                        icoView.setImageDrawable(layout.getResources().getDrawable(R.drawable.ico_dlg_success));
                        icoView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        icoView.setVisibility(View.GONE);
                }
                // set the positive button
                Button btnPositive = (Button)layout.findViewById(R.id.dlg_positive_button);
                // A button is shown only when its text is non-null and non-empty; otherwise it is
                // set to GONE, so a dialog with no button texts has an empty button bar.
                if(mPositiveBtnText != null && mPositiveBtnText.length() > 0)
                {
                    btnPositive.setText(mPositiveBtnText);
                    // With a listener the dialog stays open after the click unless the listener
                    // dismisses it; without one, the click just dismisses.
                    if(positiveButtonClickListener != null)
                        btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Passes the standard BUTTON_POSITIVE constant as the which
                                // argument, so one listener can serve several buttons and still
                                // tell them apart.
                                positiveButtonClickListener.onClick(dlg, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
                    else
                        btnPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                            }
                        });
                }
                else
                    btnPositive.setVisibility(View.GONE);
                // set the negative button
                Button btnNegative = (Button)layout.findViewById(R.id.dlg_negative_button);
                // Same rules as the positive button: hidden on null or empty text, and
                // dismiss-only when no listener is given.
                if(mNegativeBtnText != null && mNegativeBtnText.length() > 0)
                {
                    btnNegative.setText(mNegativeBtnText);
                    if(negativeButtonClickListener != null)
                        btnNegative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                negativeButtonClickListener.onClick(dlg, DialogInterface.BUTTON_NEGATIVE);
                            }
                        });
                    else
                        btnNegative.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                            }
                        });

                }
                else
                    btnNegative.setVisibility(View.GONE);
                // set the neutral button
                Button btnNeutral = (Button)layout.findViewById(R.id.dlg_neutral_button);
                // Same rules again for the neutral button, which reports BUTTON_NEUTRAL.
                if(mNeutralText != null && mNeutralText.length() > 0)
                {
                    btnNeutral.setText(mNeutralText);
                    if(neutralButtonClickListener != null)
                        btnNeutral.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                neutralButtonClickListener.onClick(dlg, DialogInterface.BUTTON_NEUTRAL);
                            }
                        });
                    else
                        btnNeutral.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dlg.dismiss();
                            }
                        });

                }
                else
                    btnNeutral.setVisibility(View.GONE);
                //listen for dismiss
                if(dismissListener != null)
                {
                    // Wraps the caller's listener so it runs on every dismissal, whether a default
                    // button handler, the caller's own dismiss() or a cancel triggers it. This
                    // registration happens only in button mode.
                    dlg.setOnDismissListener(new OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dismissListener.onDismiss(dialog);
                        }
                    });
                }
                // set the message
                if(mMessage != null)
                    ((TextView) layout.findViewById(R.id.dlg_message)).setText(mMessage);
                else if(mContentView != null)
                {
                    // The custom view path runs only when mMessage is null. It removes every
                    // existing child of dlg_content and adds the view sized to its own content. A
                    // view that already has a parent cannot be added, so one builder view suits a
                    // single create() call.
                    LinearLayout contentLayout = (LinearLayout)layout.findViewById(R.id.dlg_content);
                    contentLayout.removeAllViews();
                    contentLayout.addView(mContentView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                dlg.setContentView(layout);
            }
            // Returned unshown; the caller must call show().
            return dlg;
        }
    }
}
