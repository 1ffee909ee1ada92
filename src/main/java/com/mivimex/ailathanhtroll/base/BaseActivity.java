/*
 * Contract for screens that set themselves up through three separate hooks.
 */
package com.mivimex.ailathanhtroll.base;

public interface BaseActivity {
	abstract public void initViews();

	abstract public void initListenners();

	abstract public void initProperties();
}
