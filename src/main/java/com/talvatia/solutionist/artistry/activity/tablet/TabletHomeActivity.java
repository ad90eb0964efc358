package com.talvatia.solutionist.artistry.activity.tablet;

import com.talvatia.solutionist.artistry.activity.phone.PhoneHomeActivity;

/**
 * The home screen on large screens: the same screen, with the layout-large variants.
 */
public class TabletHomeActivity extends PhoneHomeActivity {
}
