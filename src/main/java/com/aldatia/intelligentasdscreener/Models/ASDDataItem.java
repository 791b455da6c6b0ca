/*
 * Mutable record of one person's screening input: a1 to a10 are booleans set by the A question
 * steps, and the other fields hold age, demographics and diagnosis history. ageCategory returns an
 * age bucket and also writes the matching label into autismCategory.
 */
package com.aldatia.intelligentasdscreener.Models;

public class ASDDataItem {
    public String user;
    public boolean a1;
    public boolean a2;
    public boolean a3;
    public boolean a4;
    public boolean a5;
    public boolean a6;
    public boolean a7;
    public boolean a8;
    public boolean a9;
    public boolean a10;
    public int age;
    public String gender;
    public String ethnicity;
    public boolean jaundice;
    public boolean family_asd;
    public String autismCategory;
    public String formalyDiognosedWithASD;
    public String formalDiognosisRecieved;
    public String diognosticMethod;

    public ASDDataItem(){}

    /**
     * Buckets the age. Under 3 gives 0 and "Chat", 3 to 11 gives 1 and "Child", 12 to 16 gives 2,
     * and 17 or more gives 3; for example, age 14 returns 2 and sets "Adolescent".
     */
    public int ageCategory(){
        int result;
        if(age < 3) {
            result = 0;
            autismCategory = "Chat";
        }
        else if(age <= 11) {
            result = 1;
            autismCategory = "Child";
        }
        else if(age <= 16) {
            result = 2;
            autismCategory = "Adolescent";
        }
        else if(age >= 17){
            result = 3;
            autismCategory = "Adult";
        }
        else
            result = -1;
        return result;
    }
}
