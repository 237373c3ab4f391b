package com.tormelin.browser.iconifiedText;

public class IconifiedTextItem {
}
