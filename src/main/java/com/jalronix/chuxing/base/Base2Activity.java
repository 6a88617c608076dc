package com.jalronix.chuxing.base;

/**
 * Base of the secondary screens (account, order, login, setting pages). Same members as
 * BaseActivity.
 */
public abstract class Base2Activity extends BaseActivity {
}
