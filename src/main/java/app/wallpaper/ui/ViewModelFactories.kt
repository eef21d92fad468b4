/*
 * Gives fragments and activities the app's WallpaperViewModelFactory, both obtained from
 * ViewModelFactoryKt.getViewModelFactory.
 */
package app.wallpaper.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

fun createViewModelFactory(fragment: Fragment): WallpaperViewModelFactory =
    ViewModelFactoryKt.getViewModelFactory(fragment)

fun createViewModelFactory(activity: AppCompatActivity): WallpaperViewModelFactory =
    ViewModelFactoryKt.getViewModelFactory(activity)
