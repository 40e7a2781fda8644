package com.fenbemex.todo.view.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbemex.todo.todo.R;
import com.fenbemex.todo.view.ViewCommon;

/**
 * Customize view for editing text, that by default shows as frozen text (TextView with no underlining),
 * but by request switches to edit mode (EditText with underlining).
 *
 * <p>
 *     After editing view returns back to display mode: on lost focus, on "done" action, or by request.
 * </p>
 *
 * <p> attributes:
 *     <ul>
 *     <li> drawable "background" (resource) - background of the edit field
 *     <li> boolean "clickable" - need listen click event on display mode. Default: true
 *     <li> int "maxLines" - max lines int TextView in display mode
 *     <li> int "ems" - width of EditText field in EMs. Default: no special value
 *     <li> boolean "singleLine" - Default: false
 *     <li> string "hint" - hint of EditText field
 *     </ul>
 * </p>
 *
 */

public abstract class AbstractCompoundEditFreezeView extends FrameLayout implements ITextView {
    private TextView mTextView;
    private EditText mEditView;
    private AutoChangeModeListener mAutoChangeListener;
    private boolean mViewMode;
    private OnClickListener mClickListener;
    private boolean doEditModeByClick;
    private boolean mViewModeByActionDone;
    private boolean mViewModeByFocusLost;

    public AbstractCompoundEditFreezeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Text of the view in the current mode
     */
    public String getText() {
        // Reads from whichever widget the current mode shows. The hidden widget may hold stale
        // text until the next mode switch copies it over.
        return mViewMode ? mTextView.getText().toString() : mEditView.getText().toString();
    }

    /**
     * Text view in view mode
     */
    public TextView getTextView() { return mTextView; }

    public EditText getEditTextView() {
        return mEditView;
    }

    public boolean isEditMode() {
        return !mViewMode;
    }

    /**
     * Writes only to the widget of the current mode. The other widget picks it up at the next
     * switch.
     */
    public void setText(String newText) {
        if(mViewMode)
            mTextView.setText(newText);
        else
            mEditView.setText(newText);
    }

    public void setText(int textId) {
        setText(mTextView.getResources().getString(textId));
    }

    /**
     * Switches view in edit mode
     */
    public void setEditMode() {
        // Does nothing when already editing, so a repeated call never overwrites text being typed.
        if(mViewMode) {
            //view mode -> edit mode
            mTextView.setVisibility(GONE);
            mEditView.setVisibility(VISIBLE);
            // Editing starts from the text that was displayed.
            mEditView.setText(mTextView.getText());
            ViewCommon.showKeyboard(mEditView);
            mViewMode = false;
        }
    }

    /**
     * Switches view in display mode
     */
    public void setViewMode() {
        if(!mViewMode) {
            // The flag is set before the edit field is hidden. A focus-loss callback fired
            // meanwhile then sees view mode and does not switch or notify a second time.
            mViewMode = true;
            mTextView.setText(mEditView.getText());
            //edit mode -> view mode
            mTextView.setVisibility(VISIBLE);
            mEditView.setVisibility(GONE);
            ViewCommon.hideKeyboard(mEditView);
        }
    }

    /**
     * Used for switches the view makes on its own: focus loss, the done action and back press.
     * Only these, and a click that starts editing, reach the AutoChangeModeListener. Direct
     * setEditMode and setViewMode calls never notify.
     */
    private void changeToViewMode() {
        setViewMode();
        if(mAutoChangeListener != null)
            mAutoChangeListener.onAutoChangeMode(this, true);
    }

    /**
     * Listener for mode changing
     */
    public void setAutoChangeModeListener(AutoChangeModeListener listener) {
        mAutoChangeListener = listener;
    }

    /**
     * This overload takes the nested OnClickListener, not View.OnClickListener. It fires only on a
     * click in display mode that does not start editing.
     */
    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Overrides the attribute read in initialize. When true, a click on the text starts editing
     * instead of reaching the click listener.
     */
    public void setAutoChangeMode(boolean doEditModeByClick) {
        this.doEditModeByClick = doEditModeByClick;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the two children change. The container keeps its own enabled state.
        mTextView.setEnabled(enabled);
        mEditView.setEnabled(enabled);
    }

    @Override
    public void setAlpha(float alpha) {
        // Alpha goes to the children, not the container.
        mTextView.setAlpha(alpha);
        mEditView.setAlpha(alpha);
    }

    // called from inheritors
    void initialize(int layoutId, int defaultTextViewId, Context context, AttributeSet attrs) {
        // The layout is inflated into this view, so the findViewById calls below search it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutId, this);

        // isInEditMode is the platform's layout-preview check, unrelated to isEditMode(). In
        // preview, setup stops here and every widget field stays null.
        if (isInEditMode())
            return;

        // getting attrs
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AbstractCompoundEditFreezeView);

        // Defaults of 0 or -1 mean "not set" and are skipped below.
        doEditModeByClick = a.getBoolean(R.styleable.AbstractCompoundEditFreezeView_editModeByClick, false);
        mViewModeByActionDone = a.getBoolean(R.styleable.AbstractCompoundEditFreezeView_viewModeByActionDone, false);
        mViewModeByFocusLost = a.getBoolean(R.styleable.AbstractCompoundEditFreezeView_viewModeByFocusLost, false);

        int textAppearanceId = a.getResourceId(R.styleable.AbstractCompoundEditFreezeView_textAppearance, 0);
        int ems = a.getInt(R.styleable.AbstractCompoundEditFreezeView_ems, 0);
        boolean singleLine = a.getBoolean(R.styleable.AbstractCompoundEditFreezeView_singleLineMode, false);
        int maxLines = a.getInt(R.styleable.AbstractCompoundEditFreezeView_maxLines, 0);
        int ellipsize = a.getInt(R.styleable.AbstractCompoundEditFreezeView_ellipsize, -1);
        boolean clickable = a.getBoolean(R.styleable.AbstractCompoundEditFreezeView_clickable, true);
        int background = a.getResourceId(R.styleable.AbstractCompoundEditFreezeView_background, 0);
        int hint = a.getResourceId(R.styleable.AbstractCompoundEditFreezeView_hint, 0);
        int editStyle = a.getInt(R.styleable.AbstractCompoundEditFreezeView_textEditStyle, -1);
        int textStyle = a.getInt(R.styleable.AbstractCompoundEditFreezeView_textStyle, -1);

        //~getting attrs
        a.recycle();

        mTextView = findViewById(defaultTextViewId);
        // instantiateEditView runs here, after inflation and before any use of the edit field.
        mEditView = instantiateEditView();
        // Forces the setViewMode guard to pass, so the view starts in display mode. The edit
        // field's text is copied over the text view's layout text, and the edit field is hidden.
        mViewMode = false;

        // setting
        setViewMode();

        if (ems > 0) {
            mEditView.setEms(ems);
        }
        if (maxLines > 0) {
            mTextView.setMaxLines(maxLines);
        }
        if(singleLine) {
            mEditView.setSingleLine(true);
            mEditView.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        }
        if(textAppearanceId > 0) {
            // setTextAppearance(int) exists only from API 23. Older devices need the Context
            // overload.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                mTextView.setTextAppearance(context, textAppearanceId);
                mEditView.setTextAppearance(context, textAppearanceId);
            } else {
                mTextView.setTextAppearance(textAppearanceId);
                mEditView.setTextAppearance(textAppearanceId);
            }
        }
        // The value is a TruncateAt ordinal, e.g. 2 gives END. A value outside the enum range
        // throws.
        mTextView.setEllipsize( ellipsize == -1 ? null : TextUtils.TruncateAt.values()[ellipsize] );
        mTextView.setClickable(clickable);
        // When not clickable, neither click-to-edit nor the click listener can fire.
        if (clickable) {
            mTextView.setOnClickListener( new TextViewListener());
        }
        if(background > 0) {
            mEditView.setBackgroundResource(background);
        }
        if(hint > 0)
            mEditView.setHint(hint);

        if(editStyle > -1)
            mEditView.setTypeface(mEditView.getTypeface(), editStyle);

        // The display text takes the edit field's typeface family with its own style.
        if(textStyle > -1)
            mTextView.setTypeface(mEditView.getTypeface(), textStyle);


        // One listener serves both triggers. Each trigger is gated by its own attribute.
        EditTextListener listener = new EditTextListener();
        mEditView.setOnFocusChangeListener(listener);
        mEditView.setOnEditorActionListener(listener);

        // Back press always returns to display mode and notifies, whatever the attributes say.
        ViewCommon.setBackPressListener(mEditView, ()->
            changeToViewMode()
        );

    }

    /**
     * Called by initialize
     * @return edit field of the view
     */
    abstract EditText instantiateEditView();

    /**
     * Receives the compound view, not the inner TextView.
     */
    public interface OnClickListener {
        void onClick(AbstractCompoundEditFreezeView view);
    }

    /**
     * isViewMode is true after a return to display mode and false after a click started editing.
     */
    public interface AutoChangeModeListener {
        void onAutoChangeMode(AbstractCompoundEditFreezeView view, boolean isViewMode);
    }

    //// private classes
    private class EditTextListener implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
        @Override
        public void onFocusChange(View view, boolean isGainedFocus) {
            // Only focus loss counts, and only when enabled by attribute. The mode check prevents
            // a duplicate switch and notification.
            if(!isGainedFocus && mViewModeByFocusLost) {
                if(!mViewMode)
                    changeToViewMode();
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Consumes the action only when it actually switched. Otherwise false lets the default
            // handling run.
            if(actionId == EditorInfo.IME_ACTION_DONE && mViewModeByActionDone) {
                if(!mViewMode) {
                    changeToViewMode();
                    return true;
                }
            }
            return false;
        }
    }

    // when user clicks on TextView
    private class TextViewListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A click either starts editing or goes to the client listener, never both.
            if(doEditModeByClick && mViewMode) {
                setEditMode();
                if(mAutoChangeListener != null)
                    mAutoChangeListener.onAutoChangeMode(AbstractCompoundEditFreezeView.this, false);
            } else {
                if (mClickListener != null)
                    mClickListener.onClick(AbstractCompoundEditFreezeView.this);
            }
        }
    }

}
