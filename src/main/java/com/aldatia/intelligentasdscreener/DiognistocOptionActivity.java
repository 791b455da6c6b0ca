/*
 * Shows a floating, dialog-style picker for how a diagnosis was made and stores the choice in the
 * wizard's shared data item when it closes. A radio selection fills diagnosticMethod from the
 * button's tag. Choosing Others clears it and reveals a text field, whose trimmed, accent-stripped
 * text is used instead. closeActivity, the Enter key and touches outside the window all lead into
 * finish, which refuses to close while diagnosticMethod is empty.
 */
package com.aldatia.intelligentasdscreener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.aldatia.intelligentasdscreener.UserDataCollectionPackage.WizardActivity;

import java.text.Normalizer;

public class DiognistocOptionActivity extends Activity
{
    RadioGroup radioGroup;
    EditText othersEditText;
    /**
     * Empty means nothing has been chosen yet; every close path checks this before leaving.
     */
    String diagnosticMethod = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // NOT_TOUCH_MODAL lets touches outside the window reach whatever is behind it.
        // WATCH_OUTSIDE_TOUCH delivers those touches here as ACTION_OUTSIDE, which onTouchEvent
        // uses to try to close.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(R.layout.activity_diognistoc_option);

        othersEditText = findViewById(R.id.edit_text_other_diagnostic_method);
        radioGroup = findViewById(R.id.radio_group_diagnosis_options);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Get the selected Radio Button
                RadioButton radioButton = findViewById(checkedId);
                String value = radioButton.getText().toString();
                // Matches on the displayed label, not the tag, so changing the button's text in
                // the layout or in a translation changes which branch runs.
                if (value.equals("Others"))
                {
                    othersEditText.setVisibility(View.VISIBLE);
                    othersEditText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                    // Cleared so that an earlier radio choice cannot be saved while the user is
                    // typing; closeActivity then reads the text field instead.
                    diagnosticMethod = "" ;
                    othersEditText.setOnKeyListener(new View.OnKeyListener()
                    {
                        public boolean onKey(View v, int keyCode, KeyEvent event)
                        {
                            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
                            {
                                closeActivity(v);
                                return true;
                            }
                            return false;
                        }
                    });
                }
                else
                {
                    // Buttons other than Others carry the stored value in their tag, separate from
                    // the visible label.
                    diagnosticMethod = radioButton.getTag().toString();
                }
            }
        });
    }

    /***
     * Closes current activity.
     * @param v
     */
    public void closeActivity(View v)
    {
        if (!this.diagnosticMethod.isEmpty())
        {
            finish();
        }
        else if ((othersEditText.getText() == null) || (othersEditText.getText().toString().trim().isEmpty()))
        {
            Toast.makeText(this, getString(R.string.diagnosis_option_not_selected_message), Toast.LENGTH_LONG).show();
        }
        else
        {
            // NFD splits each accented letter into a base letter plus a combining mark, and
            // removing \p{M} drops the marks: for example, "Évaluation" becomes "Evaluation".
            this.diagnosticMethod = Normalizer.normalize(othersEditText.getText().toString().trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "") ;
            finish();
        }
    }

    /***
     * Finalise the activity and save the result
     */
    public void finish()
    {
        // save answer if one was selected
        if (!this.diagnosticMethod.isEmpty())
        {
            // The result is assigned after super.finish() returns; the assignment still takes
            // effect because finish only requests the close.
            super.finish();
            WizardActivity._ASDDataItem.diognosticMethod = this.diagnosticMethod;
        }
        else
        {
            Toast.makeText(this, getString(R.string.diagnosis_option_not_selected_message), Toast.LENGTH_LONG).show();
        }
    }

    /***
     * This method capture user input touch events
     * @param event
     * @return
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction())
        {
            if (!this.diagnosticMethod.isEmpty())
            {
                // Passing null is allowed because closeActivity never uses its view argument.
                this.closeActivity(null);
            }
            else
            {
                Toast.makeText(this, getString(R.string.diagnosis_option_not_selected_message), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
