/*
 * Serializable record of one screening outcome, so it can be stored in a Bundle; every field is
 * public and accessed directly.
 */
package com.aldatia.intelligentasdscreener.Models;

import java.io.Serializable;

public class Result implements Serializable{
    public String prediction;
    public String autismCategory;
    public int score;
    public int nextID;
    public double ASDProbablility;
}
