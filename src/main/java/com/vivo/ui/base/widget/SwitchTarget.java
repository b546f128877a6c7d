package com.vivo.ui.base.widget;

public interface SwitchTarget {}
