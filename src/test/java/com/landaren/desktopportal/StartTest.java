package com.landaren.desktopportal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.landaren.desktopportal.app.DpApplication;
import com.landaren.desktopportal.ui.splash.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/** The manifest's Application starts and the launcher splash runs its startup chain. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void server() throws Exception {
        System.setProperty(StubServer.HOST_PROPERTY, new StubServer().start(0));
    }

    @Test
    public void applicationStartsAndSplashShows() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertSame(RuntimeEnvironment.getApplication(), DpApplication.Companion.getInstance());
        assertNotNull(splash.findViewById(R.id.progressBar));
        assertFalse(splash.isFinishing());
    }
}
