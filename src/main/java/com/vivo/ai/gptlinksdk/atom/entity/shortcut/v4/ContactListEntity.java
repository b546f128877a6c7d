/*
 * Holds a list of single-contact entities with a mode that starts at 1; validate always returns
 * false.
 */
package com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4;

import com.vivo.ai.gptlinksdk.atom.base.Entity;

import annotation2.Keep;

import java.util.List;

@Keep
public class ContactListEntity extends Entity {
    public List<ContactSingleEntity> contactList;
    public int mode = 1;
    
    @Override
    public boolean validate() {
        return false;
    }
}
