/*
 * Holds the fixed list of fully qualified class names of the Entity types that GsonHelper
 * registers for polymorphic JSON. GsonHelper reads the package-private registeredList field by
 * reflection, using that exact name, and copies it into a set, so the order here does not matter
 * and a repeated string counts once.
 */
package com.vivo.ai.gptlinksdk.gson;

import java.util.Arrays;
import java.util.List;

import annotation2.Keep;

/**
 * Each name is loaded with Class.forName. A name that cannot be found is logged and skipped, and a
 * class that is not an Entity subclass is ignored. The label is the part after the last dot, so
 * com.vivo.ai.gptlinksdk.atom.entity.specific.AlarmEntity is stored as AlarmEntity. Two entries in
 * different packages with the same simple name would make createGson throw
 * IllegalArgumentException.
 */
@Keep
public class EntityRegistry {
    /**
     * This is a compile-time constant with the value 0. Code that reads it gets the value inlined
     * instead of touching this class, so such a read does not by itself run the class's static
     * initialisation.
     */
    public static final int INIT_MARKER = 0;
    //全部entity的类名放到这个list里，后面利用反射机制根据类名注册entity
    static List<String> registeredList = Arrays.asList(
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.AlarmConditionEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.BaseResultEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.DynamicBindingEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.GearPercentageEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.ImgTextResultEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.InputConfigEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.NormalEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.NumberInputEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.SinglineInputEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4.CityEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4.ContactListEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4.ContactSingleEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4.DateHourEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4.FenceTimeRangeEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4.MapPositionEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4.RepeatTimeEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4.ScheduleCompareEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4.SelectApplicationEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4.SelectPicturesEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.shortcut.v4.SingleTimeEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.AudioTransferEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.EnumEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.PercentageEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.PositionEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.RegionEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.specific.AlarmEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.specific.AlbumEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.specific.AppSelectorEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.specific.BluetoothEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.specific.ContactEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.specific.IoTDeviceEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.specific.MediaEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.specific.WifiEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.SwitchOperationEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.TimeFrequencyEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.TimePointEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.TimePointRangeEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.TwsOperationEntity",
            "com.vivo.ai.gptlinksdk.atom.entity.UserInputTextEntity"
    );
}
