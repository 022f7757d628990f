package com.drareza.base.component;

/**
 * Base of the chat screens (TimBaseActivity): the same AppCompat base as the other screens, for
 * screens that set their own layout and toolbar.
 */
public abstract class BaseXActivity extends BaseActivity {
}
