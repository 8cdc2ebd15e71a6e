package com.sellerex.id;

/**
 * Written by hand (no Gradle build): BranchIntegration reads the attribution keys from
 * "<package>.BuildConfig" by reflection.
 */
public final class BuildConfig {
    public static String branchKey = "key_live_placeholder";
    public static String branchKeyTest = "key_test_placeholder";
}
