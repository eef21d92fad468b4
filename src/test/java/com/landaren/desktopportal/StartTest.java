/*
 * Starts the launcher splash under Robolectric against a StubServer whose address is published
 * through a system property. It checks that the manifest's application object is the instance the
 * app keeps, and that the splash is still open with its progress bar. It then waits for the
 * agreement dialog, accepts it, and checks the two versions stored in the common preferences. The
 * stored values are cleared at the end so the preferences do not keep the accepted agreement.
 */
package com.landaren.desktopportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;

import app.startup.task.AgreedStart;
import app.util2.SpHelper;

import com.landaren.desktopportal.app.DpApplication;
import com.landaren.desktopportal.ui.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The manifest's Application starts and the launcher splash runs its startup chain up to the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() throws Exception {
        // Port 0 lets the server choose a free port. The base address that start returns is set
        // here, in @BeforeClass, so it is in place before any activity is built.
        System.setProperty(StubServer.HOST_PROPERTY, new StubServer().start(0));
    }

    @Test
    public void applicationStartsAndSplashAsksForTheAgreement() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Runs 500 ms of main-looper time so that delayed startup steps posted by the splash run
        // before the checks.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertSame(RuntimeEnvironment.getApplication(), DpApplication.Companion.getInstance());
        assertNotNull(splash.findViewById(R.id.progressBar));
        assertFalse(splash.isFinishing());
        // The agreement versions come from the server; agreeing stores them and the chain goes on.
        assertTrue(AgreedStart.await(() -> ShadowDialog.getLatestDialog() != null));
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.hPositiveTv).performClick();
        assertFalse(agreement.isShowing());
        SharedPreferences common = SpHelper.INSTANCE.getPreferences(SpHelper.SpTable.SP_TABLE_COMMON, splash);
        // 0 is the default when the key is absent, so if agreeing stored nothing, both of these
        // checks fail.
        assertEquals(3, common.getInt("comm_app_agree_version", 0));
        assertEquals(5, common.getInt("comm_app_privacy_version", 0));
        common.edit().clear().commit();
    }
}
