/*
 * Connects the Branch SDK to the game. ApplicationInit creates the Branch instance with a key read
 * by reflection from the app's BuildConfig, and ActivityOnStart opens a session for an incoming
 * link. Both first probe for the Branch class with Class.forName and end quietly when it cannot be
 * found. ActivityOnStart returns without a session when Branch.getInstance() or
 * GameApp.getInstance() gives null.
 */
package com.sellerex.titan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.branch.referral.Branch;

public class BranchIntegration {
    public static void ActivityOnStart(final String url_data, final String first_start_account_id_data) {
        try {
            Class.forName("io.branch.referral.Branch");

            // A null url_data leaves uri null, so further down the data of the activity's
            // launching intent is used instead.
            Uri uri = url_data == null ? null : Uri.parse(url_data);
            String initMessage = "Branch init: " + (uri == null ? "null" : uri.toString());
            Branch branch = Branch.getInstance();
            GameApp context = GameApp.getInstance();

            if (branch == null) return;
            if (context == null) return;

            if (uri == null) {
                Intent intent = context.getIntent();
                uri = intent != null ? intent.getData() : null;
            }

            // The account id is attached as request metadata only when it is non-empty, and this
            // happens before initSession is called.
            if (first_start_account_id_data != null && !first_start_account_id_data.isEmpty())
                Branch.getInstance().setRequestMetadata("sc_branch_account_id", first_start_account_id_data);

            // BranchInitListener receives the session result and is built with the GameApp as its
            // context.
            branch.initSession(new BranchInitListener(context), uri, context);

        } catch (ClassNotFoundException e) {
            String message = "Branch sdk not linked: " + e.getMessage();
        }
    }

    public static void ApplicationInit(boolean test, Context appContext) {
        try {
            Class.forName("io.branch.referral.Branch");

            // Without an explicit context, the running GameApp's Application is used. If neither
            // exists, initialization is skipped.
            if (appContext == null && GameApp.getInstance() != null)
                appContext = GameApp.getInstance().getApplication();
            if (appContext == null)
                return;

            // The branch keys are read by reflection from the application's BuildConfig
            Class klass = Class.forName(appContext.getPackageName() + ".BuildConfig");
            // branchKey is read even in test mode, so it must exist in BuildConfig, and test mode
            // then uses branchKeyTest instead. A missing field lands in the NoSuchFieldException
            // handler before getAutoInstance runs, so no instance is created.
            String build_config_branch_key = (String) klass.getField("branchKey").get(klass);
            Branch.getAutoInstance(appContext, test ? (String) klass.getField("branchKeyTest").get(klass) : build_config_branch_key);

        } catch (ClassNotFoundException e) {
            String message = "Branch sdk not linked: " + e.getMessage();
        } catch (NoSuchFieldException e) {
            String message = "Cannot find branch key, forget branchKey in BuildConfig ? " + e.getMessage();
        } catch (IllegalAccessException e) {
            String message = "Cannot initialise branch sdk, api has changed ? " + e.getMessage();
        }
    }
}
