/*
 * Gives an AppUpdateInfo subtype whose factory method returns fresh instances of this same type.
 */
package com.vivo.upgradelibrary.normal;

import com.vivo.upgradelibrary.upmode.appdialog.AppUpdateInfo;

/**
 * 升级信息对象类，该类的实例对象存储升级信息。<br/>
 */
 public class NoUiAppUpdateInfo extends AppUpdateInfo{
     @Override
     public AppUpdateInfo newInstance() {
         return new NoUiAppUpdateInfo();
     }
 }
