/*
 * Checks two Utility rules with plain assertions. ASDDataItem.ageCategory() maps an age to a
 * category number and name, and Utility.getInsertUserData builds a comma-separated row from the
 * shared WizardActivity._ASDDataItem plus its three arguments. The row test loads a sample into
 * that static item, changes one flag, and reads the change back through the row.
 */
package com.aldatia.intelligentasdscreener.Utiltities;

import com.aldatia.intelligentasdscreener.Models.ASDDataItem;
import com.aldatia.intelligentasdscreener.UserDataCollectionPackage.WizardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The rules the screening's rows rest on: age categories and the conventional score thresholds. */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    @Test
    public void ageCategoriesChangeAtThreeTwelveAndSeventeen() {
        ASDDataItem item = new ASDDataItem();
        // Each pair is {age, expected category}, taken on both sides of every change: 2 gives 0, 3
        // and 11 give 1, 12 and 16 give 2, 17 gives 3.
        int[][] ageToCategory = {{2, 0}, {3, 1}, {11, 1}, {12, 2}, {16, 2}, {17, 3}};
        String[] names = {"Chat", "Child", "Child", "Adolescent", "Adolescent", "Adult"};
        for (int i = 0; i < ageToCategory.length; i++) {
            item.age = ageToCategory[i][0];
            assertEquals(ageToCategory[i][1], item.ageCategory());
            // ageCategory() also sets autismCategory, so the name is read from the item after the
            // call.
            assertEquals(names[i], item.autismCategory);
        }
    }

    @Test
    public void insertRowCarriesEveryFieldAndTheThresholdOfItsCategory() {
        Utility.generateASDDataItemWithASD();
        WizardActivity._ASDDataItem.jaundice = true;
        // After the ten answers come age 2, sex, ethnicity, jaundice (now yes), family, respondent
        // and category, then the score argument, YES,1 for true or NO,0 for false, and the last
        // argument unchanged.
        assertEquals("0,0,0,0,0,1,1,0,0,1,2,f,white european,yes,no,parent,Chat,4,YES,1,NO",
                Utility.getInsertUserData(4, true, "NO"));
        assertEquals("0,0,0,0,0,1,1,0,0,1,2,f,white european,yes,no,parent,Chat,3,NO,0,0",
                Utility.getInsertUserData(3, false, "0"));

        Utility.generateASDDataItemNoASD();
        WizardActivity._ASDDataItem.family_asd = true;
        // Setting family_asd flips only the fifteenth field to yes; the no-ASD sample supplies age
        // 5, respondent self and category Child.
        assertEquals("1,1,0,1,0,1,0,1,1,1,5,f,white european,no,yes,self,Child,7,YES,1,0",
                Utility.getInsertUserData(7, true, "0"));
        assertEquals("1,1,0,1,0,1,0,1,1,1,5,f,white european,no,yes,self,Child,6,NO,0,YES",
                Utility.getInsertUserData(6, false, "YES"));
    }
}
