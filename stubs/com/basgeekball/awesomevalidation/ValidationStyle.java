package com.basgeekball.awesomevalidation;

/**
 * Stand-in for com.basgeekball:awesome-validation (not served by any registry here): how failing
 * fields are shown. COLORATION: the field itself (an EditText) gets the error and the colour.
 * TEXT_INPUT_LAYOUT: the rule's view is a TextInputLayout, whose EditText is checked and whose
 * error text is shown.
 */
public enum ValidationStyle {
    COLORATION,
    TEXT_INPUT_LAYOUT
}
