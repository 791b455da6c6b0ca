/*
 * Question step that stores the answer to question 1 of the list that matches the shared item's
 * age category. onViewCreated binds the four shared answer buttons, relabels them by ease for
 * category 0, and installs a listener that restyles the buttons and marks the step answered.
 * isValidated then either shows the error text and scrolls to the top, or writes a yes-or-no
 * answer into WizardActivity._ASDDataItem.a2.
 */
package com.aldatia.intelligentasdscreener.UserDataCollectionPackage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.aldatia.intelligentasdscreener.R;
import com.aldatia.intelligentasdscreener.Utiltities.Utility;

public class FragmentA2 extends AbstractFragmentStep {

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_step_a_questions, container, false);
    }

    /**
     * Bound in onViewCreated; isValidated reads them, so it depends on this fragment's view having
     * been created first.
     */
    RadioButton radioButtonDA, radioButtonSA, radioButtonSD, radioButtonDD;
    TextView textViewError;
    /**
     * Turns true on the first checked change and is never reset to false in this class.
     */
    boolean validated = false;
    @Override
    public void onViewCreated(@NonNull final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called before the shared item is read below.
        Utility.checkASDDataItemExisted(getActivity());
        radioButtonDA = view.findViewById(R.id.radio_button_a1_da);
        radioButtonSA = view.findViewById(R.id.radio_button_a1_sa);
        radioButtonSD = view.findViewById(R.id.radio_button_a1_sd);
        radioButtonDD = view.findViewById(R.id.radio_button_a1_dd);
        // The ids keep the a1 suffix because every A step inflates the same layout. These lookups
        // stay in this step's own view, as the leaving step's view may still be in the container.
        textViewError = view.findViewById(R.id.text_view_error_A1);

        TextView questionText = view.findViewById(R.id.text_view_a1);
        String question = null;

        // ageCategory rewrites the shared item's autismCategory label each time; a value outside 0
        // to 3 leaves the question text and labels as inflated.
        int ageCat = WizardActivity._ASDDataItem.ageCategory();

        if(ageCat >= 0 && ageCat <= 3) {
            switch (ageCat) {
                case 0:
                    // Index 1 is the second entry of each age list; category 0 uses ease labels
                    // from very easy to impossible, and the other categories keep the layout's
                    // labels.
                    question = view.getResources().getStringArray(R.array.questions_chat)[1];
                    radioButtonDA.setText(getString(R.string.very_easy));
                    radioButtonSA.setText(getString(R.string.quite_easy));
                    radioButtonSD.setText(getString(R.string.very_difficult));
                    radioButtonDD.setText(getString(R.string.impossible));
                    break;
                case 1:
                    question = view.getResources().getStringArray(R.array.questions_child)[1];
                    break;
                case 2:
                    question = view.getResources().getStringArray(R.array.questions_adolescent)[1];
                    break;
                case 3:
                    question = view.getResources().getStringArray(R.array.questions_adult)[1];
                    break;
            }
            questionText.setText(question);
        }

        RadioGroup rg = view.findViewById(R.id.radio_group_a1);

        // Each change resets all four buttons to the transparent background and normal text
        // colour, then gives the checked one, if this view holds it, the filled background and
        // primary colour; a cleared group passes -1, which finds no button.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @SuppressLint("UseCompatLoadingForDrawables")
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                radioButtonDA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSA.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonSD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));
                radioButtonDD.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_transparent));


                radioButtonDA.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonSA.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonSD.setTextColor(view.getResources().getColor(R.color.text_color));
                radioButtonDD.setTextColor(view.getResources().getColor(R.color.text_color));

                RadioButton rb = view.findViewById(checkedId);
                if (rb != null)
                {
                    rb.setBackground(view.getResources().getDrawable(R.drawable.round_corner_ecit_terxt_non_transparent));
                    rb.setTextColor(view.getResources().getColor(R.color.colorPrimary));
                }
                validated = true;
            }
        });
    }

    @Override
    public boolean isValidated() {
        // scroll_view is found in the hosting activity and is scrolled to the top when no answer
        // was chosen.
        ScrollView sv= getActivity().findViewById(R.id.scroll_view);
        if (!validated) {
            textViewError.setVisibility(View.VISIBLE);
            sv.scrollTo(0, 0);
        }
        else {
            textViewError.setVisibility(View.GONE);
            // The first two buttons map to true and the last two to false; in category 0, very
            // easy or quite easy gives true, and very difficult or impossible gives false.
            WizardActivity._ASDDataItem.a2 = radioButtonDA.isChecked() || radioButtonSA.isChecked();
            Log.v("A2", String.valueOf(WizardActivity._ASDDataItem.a2));
        }

        return validated;
    }

    public void onButtonClick(RadioGroup group) {

    }

}
