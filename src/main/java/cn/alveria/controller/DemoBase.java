package cn.alveria.controller;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the chart screens (HealthyTreesActivityNew): a FragmentActivity, for the chart pages'
 * support fragments.
 */
public abstract class DemoBase extends FragmentActivity {
}
