/*
 * Holds one contact's id, name and phone number, plus a mode starting at 1; validate always
 * returns false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

@Keep
public class ContactSingleEntity extends Entity {
    public String id;
    public String name;
    public String phone_num;
    public int mode = 1;
    
    @Override
    public boolean validate() {
        return false;
    }
}
