/*
 * Builds a DesenEntity from one rule entry: the key picks the entity class and the method picks
 * the MaskStrategy handed to it. Recognized keys are name, idCard, creditCard, email, url,
 * phoneNum, address and salary; any other key gives null, which DesenManager skips. Recognized
 * methods are hmacSha256, mask, remove and fixedMask. An empty or unknown method falls back to
 * EmptyMaskStrategy, the same class used for remove. One shared instance is reached through
 * getInstance().
 */
package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.desen.entity.AddressEntity;
import com.vivo.vcodeimpl.desen.entity.CreditCardEntity;
import com.vivo.vcodeimpl.desen.entity.DesenEntity;
import com.vivo.vcodeimpl.desen.entity.EmailEntity;
import com.vivo.vcodeimpl.desen.entity.IdCardEntity;
import com.vivo.vcodeimpl.desen.entity.NameEntity;
import com.vivo.vcodeimpl.desen.entity.PhoneEntity;
import com.vivo.vcodeimpl.desen.entity.SalaryEntity;
import com.vivo.vcodeimpl.desen.entity.UrlEntity;
import com.vivo.vcodeimpl.desen.strategy.EmptyMaskStrategy;
import com.vivo.vcodeimpl.desen.strategy.HmacSha256Strategy;
import com.vivo.vcodeimpl.desen.strategy.MaskStrategy;
import com.vivo.vcodeimpl.desen.strategy.SimpleMaskStrategy;
import com.vivo.vcodeimpl.desen.strategy.TypedMaskStrategy;

/**
 * 脱敏实体类对象工厂
 */
public class EntityFactory {
    /**
     * 获取实例
     */
    public static EntityFactory getInstance() {
        // Same holder idiom as DesenManager: the instance is built when InstanceHolder is first
        // used.
        return InstanceHolder.getInstance();
    }

    /**
     * 创建默认脱敏策略
     */
    private MaskStrategy createStrategy(String key, String method) {
        MaskStrategy strategy;
        // An empty or null method gets EmptyMaskStrategy, as the default branch does, so every
        // branch returns a non-null strategy.
        if (TextUtils.isEmpty(method)) {
            return new EmptyMaskStrategy();
        }
        // A string switch needs a non-null value; the empty check above also excludes null.
        switch (method) {
            case "hmacSha256":
                strategy = new HmacSha256Strategy();
                break;
            case "mask":
                strategy = new SimpleMaskStrategy();
                break;
            case "remove":
                strategy = new EmptyMaskStrategy();
                break;
            case "fixedMask":
                // fixedMask is the only strategy that receives the entity key.
                strategy = new TypedMaskStrategy(key);
                break;
            default:
                strategy = new EmptyMaskStrategy();
        }
        return strategy;
    }

    /**
     * 默认的私有构造函数
     */
    private EntityFactory() {
    }

    /**
     * 创建实体
     */
    public DesenEntity createEntity(String key, String method) {
        // An empty key returns null before any strategy is built.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        DesenEntity entity;
        // The strategy is created before the key is checked, so for an unknown key it is built and
        // then discarded.
        MaskStrategy strategy = createStrategy(key, method);
        // Keys are case-sensitive: "IdCard" matches no case and returns null.
        switch (key) {
            case "name":
                entity = new NameEntity(strategy);
                break;
            case "idCard":
                entity = new IdCardEntity(strategy);
                break;
            case "creditCard":
                entity = new CreditCardEntity(strategy);
                break;
            case "email":
                entity = new EmailEntity(strategy);
                break;
            case "url":
                entity = new UrlEntity(strategy);
                break;
            case "phoneNum":
                entity = new PhoneEntity(strategy);
                break;
            case "address":
                entity = new AddressEntity(strategy);
                break;
            case "salary":
                entity = new SalaryEntity(strategy);
                break;
            default:
                entity = null;
                LogUtil.i(DesenManager.TAG, "no match entity");
        }
        return entity;
    }

    /**
     * 利用静态内部类，实现单例模式
     */
    public static class InstanceHolder {
        private static final EntityFactory INSTANCE = new EntityFactory();

        public static EntityFactory getInstance() {
            return INSTANCE;
        }
    }
}
