/*
 * Collects age, gender and ethnicity on the first wizard step and copies them into the shared
 * WizardActivity._ASDDataItem. onViewCreated finds the inputs through the activity and, in toddler
 * mode, relabels the age field as months. isValidated first checks that all three inputs are
 * filled, showing the error text and scrolling up if not. It then checks the age against the
 * toddler or non-toddler range, showing a dialog when the age falls outside it. Gender is stored
 * as "f" or "m", ethnicity lower-cased, and a toddler age converted from months to whole years.
 */
package com.aldatia.intelligentasdscreener.UserDataCollectionPackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldatia.intelligentasdscreener.R;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

public class FragmentStep1 extends AbstractFragmentStep
{
    EditText editTextAge ;
    RadioButton radioButtonMale,radioButtonFemale;
    Spinner spinnerEthnicity;
    TextView textViewError,textViewAgelabel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_step_1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // These inputs are looked up through the activity, so they must be reachable from the
        // activity's view hierarchy once this fragment's view is attached. Only the error text
        // comes from the fragment's own view.
        editTextAge = getActivity().findViewById(R.id.edit_text_age);
        spinnerEthnicity = getActivity().findViewById(R.id.spinner_ethnicity);
        radioButtonMale= getActivity().findViewById(R.id.radio_button_male);
        radioButtonFemale = getActivity().findViewById(R.id.radio_Button_female);
        textViewError = view.findViewById(R.id.text_view_step_1_validation_error);
        textViewAgelabel = getActivity().findViewById(R.id.text_view_age_label);

        // In toddler mode the typed age is read as months, which the range checks and the
        // conversion below depend on.
        if (Utility.isTodller){
            textViewAgelabel.setText("Age (in months)");
        }
    }

    @Override
    public boolean isValidated() {

        boolean isValidated = true;

        // An empty age field fails the step, which also keeps the empty string away from parseInt
        // below.
        if (editTextAge.getText() == null || editTextAge.getText().length() == 0){
            isValidated = false;
        }

        if (!radioButtonMale.isChecked() && !radioButtonFemale.isChecked()){
            isValidated = false;
        }

        // The cast assumes the spinner's items are Strings. A null selection (an empty spinner)
        // fails validation.
        String ethnicity = (String) spinnerEthnicity.getSelectedItem();
        if (ethnicity == null || ethnicity.length() == 0){
            isValidated = false;
        }

        ScrollView scrollView = getActivity().findViewById(R.id.scroll_view);
        if (!isValidated){

            textViewError.setVisibility(View.VISIBLE);
            scrollView.scrollTo(0,0);

        }else {
            textViewError.setVisibility(View.GONE);

            // Integer.parseInt throws NumberFormatException for text that is not a whole number,
            // such as "12a", or for a value beyond int range. The empty case is already excluded
            // above.
            Integer age = Integer.parseInt(editTextAge.getText().toString());

            // This coarse bound applies in both modes. The mode-specific checks below then narrow
            // it.
            if (age > 80 || age < 0){
                isValidated = false;
            }

            if (Utility.isTodller){

                // Toddlers must be 18 to 35 months inclusive. For example, 36 fails and opens the
                // "Wrong age!" dialog.
                if (age >= 18 && age < 36){

                }else {
                    isValidated = false;

                    Utility.showDialog(getActivity(),
                            "Toddler age can only be between 18 and 35 months.  For individuals more than 35 months, please press the back key and restart the test.",

                            "Wrong age!","Ok");

                }

            }else {
                // Non-toddlers must be 3 to 80 years inclusive. For example, 2 fails and shows the
                // dialog.
                if (age >= 3 && age <= 80){

                }else {

                    isValidated = false;
                    Utility.showDialog(getActivity(),
                            "Non-Toddler was selected - age cannot be less than 3 years old or more than 80.  For individuals less than 35 months, please press the back key and restart the test.",

                            "Wrong age!","Ok");
                }

            }


            // These assignments run even when an age check above has just set isValidated to
            // false. The false result still keeps the wizard on this step.
            WizardActivity._ASDDataItem.ethnicity = ethnicity.toLowerCase();
            WizardActivity._ASDDataItem.age = age;

            // toddler ages are entered in months and stored in years
            if (Utility.isTodller){
                // Integer division truncates, so 30 months is stored as 2.
                WizardActivity._ASDDataItem.age =age/12;

            }
            // Validation above guarantees that one of the two buttons is checked, so anything but
            // female is stored as "m".
            if (radioButtonFemale.isChecked()){
                WizardActivity._ASDDataItem.gender = "f";

            }else {
                WizardActivity._ASDDataItem.gender = "m";
            }
        }

        return isValidated;
    }


    
}
