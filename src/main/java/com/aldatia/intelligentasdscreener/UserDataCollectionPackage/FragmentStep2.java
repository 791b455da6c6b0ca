/*
 * Collects who is taking the test and the jaundice and family-history answers on the second wizard
 * step. It writes them into the shared WizardActivity._ASDDataItem. For age categories 0 and 1,
 * onViewCreated rebuilds the user spinner without its "Self" entry. isValidated requires an answer
 * in each yes/no pair and a non-empty spinner value. On failure it shows the error text and
 * scrolls the wizard up. On success it stores the lower-cased user and the two booleans.
 */
package com.aldatia.intelligentasdscreener.UserDataCollectionPackage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldatia.intelligentasdscreener.R;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentStep2 extends AbstractFragmentStep
{

    Spinner spinnerUser ;
    RadioButton radioButtonJaundiceYes,radioButtonJaundiceNo,radioButtonFamilyASDYes,radioButtonFamilyASDNo;
    TextView textViewError;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_step_2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the null check and ageCategory() calls on WizardActivity._ASDDataItem below.
        Utility.checkASDDataItemExisted(getActivity());

        // The inputs are looked up through the activity. Only the error text is taken from this
        // fragment's view.
        spinnerUser = getActivity().findViewById(R.id.spinner_user);
        radioButtonJaundiceYes =  getActivity().findViewById(R.id.radio_button_jaundice_yes);
        radioButtonJaundiceNo =  getActivity().findViewById(R.id.radio_button_jaundice_no);
        radioButtonFamilyASDYes =  getActivity().findViewById(R.id.radio_button_familyasd_yes);
        radioButtonFamilyASDNo =  getActivity().findViewById(R.id.radio_button_familyasd_no);

        textViewError = view.findViewById(R.id.text_view_step_1_validation_error);

        // the two youngest age categories cannot fill in the test themselves
        if (WizardActivity._ASDDataItem != null && (WizardActivity._ASDDataItem.ageCategory()==0 ||WizardActivity._ASDDataItem.ageCategory()==1  )){
            // The items are copied into an ArrayList because Arrays.asList returns a fixed-size
            // list, whose remove would throw UnsupportedOperationException.
            List<String> users = new ArrayList<>();
            users.addAll(Arrays.asList(getResources().getStringArray(R.array.spinner_user_items)));
            // This removes the first element equal to "Self". If the array has no such entry, the
            // list is unchanged.
            users.remove("Self");

            // Only categories 0 and 1 get this replacement adapter. All other cases keep the
            // spinner's entries from the layout.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,users);
            spinnerUser.setAdapter(spinnerAdapter);
        }
    }

    @Override
    public boolean isValidated() {


        boolean isValidated = true;


        if (!radioButtonJaundiceYes.isChecked() && !radioButtonJaundiceNo.isChecked()){
            isValidated = false;
        }


        if (!radioButtonFamilyASDYes.isChecked() && !radioButtonFamilyASDNo.isChecked()){
            isValidated = false;
        }


        // The cast assumes String items. A null or empty selection fails the step.
        String userSpinnerValue = (String) spinnerUser.getSelectedItem();
        if (userSpinnerValue == null || userSpinnerValue.length() == 0){
            isValidated = false;
        }


        ScrollView scrollView = getActivity().findViewById(R.id.scroll_view);
        if (!isValidated){

            textViewError.setVisibility(View.VISIBLE);
            scrollView.scrollTo(0,0);

        }else {
            textViewError.setVisibility(View.GONE);

            // The stored value is lower-cased, so "Self" becomes "self".
            WizardActivity._ASDDataItem.user = userSpinnerValue.toLowerCase();

            // Validation guarantees at least one button of each pair is checked, so both jaundice
            // and family_asd are assigned on success.
            if (radioButtonJaundiceYes.isChecked()){
                WizardActivity._ASDDataItem.jaundice = true;
            }

            if (radioButtonJaundiceNo.isChecked()){
                WizardActivity._ASDDataItem.jaundice = false;
            }


            if (radioButtonFamilyASDYes.isChecked()){
                WizardActivity._ASDDataItem.family_asd = true;
            }

            if (radioButtonFamilyASDNo.isChecked()){
                WizardActivity._ASDDataItem.family_asd = false;
            }

        }

        return isValidated;
    }
}
