package com.vivo.service.earbud.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.b_2;
import androidx.compose.material.ripple.m_2;
import androidx.core.graphics.drawable.IconCompat;

import logutil.TwsLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import notificationcompat.ChromeClientAdapter;
import notificationcompat.NotificationAction;
import notificationcompat.NotificationBuilder;
import notificationcompat.PartCallback;
import notificationcompat.BitmapBeanHelper;
import notificationcompat.UploadLogViewModel;
import notificationcompat.fromTest;
import notificationcompat.NotificationBuilderCompat;
import notificationcompat.ThirdAppMainPresenter;
import notificationcompat.BottomSheetDialog;
import notificationcompat.GridView;

import iconcompat.AnimationTarget;
import iconcompat.OptionItem;

/**
 * Builds and posts notifications on the channel a subclass describes. init must run first, because
 * it sets mContext and mNotifyManager, which every other method reads.
 */
public abstract class BaseNotificationHelper implements INotificationHelper {

    private static final String TAG = "BaseNotificationHelper";

    protected NotificationManager mNotifyManager;

    protected Context mContext;

    /**
     * Cancelling an id that is not showing does nothing.
     */
    @Override
    public void dismiss(int notificationId) {
        mNotifyManager.cancel(notificationId);
    }

    /**
     * The channel properties come from the subclass hooks and are read only here. Once the channel
     * exists, calling createNotificationChannel again with the same id does not change its lights
     * or vibration.
     */
    @Override
    public void init(Context context) {
        mContext = context;
        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(getChannel(), getChannelName(),
                getImportance());
        notificationChannel.enableLights(enableLights());
        // The red light colour has an effect only when enableLights() returns true.
        notificationChannel.setLightColor(Color.RED);
        notificationChannel.enableVibration(enableVibration());
        notificationChannel.setShowBadge(true);
        // The lock screen shows the full content of these notifications.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mNotifyManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Parameters are looked up by NotificationParam key. A value of the wrong type makes the casts
     * below throw ClassCastException. A key that is present with a null value yields null, not the
     * default. Null parameters skip every field, leaving only the summary-icon extra and the
     * channel settings.
     */
    @Override
    public void notify(int notificationId, HashMap<String, Object> parameters) {
        Context appContext = this.mContext;
        String channelId = getChannel();
        NotificationBuilder builder = new NotificationBuilder(appContext, channelId);

        Context context = builder.mContext;
        ArrayList<NotificationAction> actions = builder.mActions;
        Notification notification = builder.mNotification;
        Icon icon = null;
        boolean noClear = false;
        if (parameters != null) {
            // Only an Icon instance is used. Any other value falls back to the default resource
            // icon below.
            if (parameters.containsKey(INotificationHelper.NotificationParam.ICON) && parameters.getOrDefault(INotificationHelper.NotificationParam.ICON, null) != null && parameters.getOrDefault(INotificationHelper.NotificationParam.ICON, null) instanceof Icon) {
                icon = (Icon) parameters.getOrDefault(INotificationHelper.NotificationParam.ICON, null);
            }
            IconCompat iconCompat;
            if (icon != null) {
                Context iconContext = this.mContext;
                int iconType = OptionItem.getType(icon);
                if (iconType == 2) {
                    // Resource icon: resolve it against the package that owns the resource
                    String resPackage = OptionItem.getResPackage(icon);
                    try {
                        iconCompat = IconCompat.a(IconCompat.c(iconContext, resPackage), resPackage, OptionItem.getResId(icon));
                    } catch (Resources.NotFoundException e) {
                        throw new IllegalArgumentException("Icon resource cannot be found");
                    }
                } else if (iconType == 4) {
                    // URI-based icon types keep only the URI string.
                    iconCompat = new IconCompat(4);
                    iconCompat.b = AnimationTarget.getUri(icon).toString();
                } else if (iconType == 6) {
                    iconCompat = new IconCompat(6);
                    iconCompat.b = AnimationTarget.getUri(icon).toString();
                } else {
                    // Any other icon type wraps the Icon object itself under type -1.
                    iconCompat = new IconCompat(-1);
                    iconCompat.b = icon;
                }
            } else {
                iconCompat = IconCompat.a(this.mContext.getResources(), this.mContext.getPackageName(), 2131232364);
            }

            builder.mSmallIcon = AnimationTarget.toIcon(iconCompat, context);

            builder.mContentTitle = NotificationBuilder.limitCharSequenceLength((CharSequence) parameters.getOrDefault(INotificationHelper.NotificationParam.TITLE, ""));
            builder.mContentText = NotificationBuilder.limitCharSequenceLength((CharSequence) parameters.getOrDefault(INotificationHelper.NotificationParam.MESSAGE, ""));
            notification.when = System.currentTimeMillis();

            // An absent key means auto-cancel is on. When the value is false, the flag is cleared
            // explicitly.
            boolean autoCancel = (boolean) parameters.getOrDefault(INotificationHelper.NotificationParam.AUTO_CANCEL, true);
            if (autoCancel) {
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
            } else {
                notification.flags &= ~Notification.FLAG_AUTO_CANCEL;

            }

            // The message is also kept as big text, so the expanded view shows it in full. It is
            // applied to the platform builder before build().
            m_2 bigTextStyle = new m_2();
            bigTextStyle.b = NotificationBuilder.limitCharSequenceLength((CharSequence) parameters.getOrDefault(INotificationHelper.NotificationParam.MESSAGE, ""));
            builder.setStyle(bigTextStyle);

            // When both values are absent, setProgress(0, 0, false) below shows no progress bar.
            // For example, max 100 and progress 40 show a bar filled to 40%.
            int maxProgress = (Integer) parameters.getOrDefault(INotificationHelper.NotificationParam.MAX_PROGRESS, 0);
            int pressProgress = (Integer) parameters.getOrDefault(INotificationHelper.NotificationParam.PROGRESS, 0);
            builder.mProgressMax = maxProgress;
            builder.mProgress = pressProgress;
            builder.mShowWhen = true;

            // A present key with a null value leaves no content intent.
            if (parameters.containsKey(INotificationHelper.NotificationParam.CONTENT_INTENT)) {
                builder.mContentIntent = (PendingIntent) parameters.getOrDefault(INotificationHelper.NotificationParam.CONTENT_INTENT, null);
            }

            // Flags set here reach the platform builder only through the setOngoing/setAutoCancel
            // chain below, so they must be set before that chain runs.
            boolean ongoing = false;
            if (parameters.containsKey(INotificationHelper.NotificationParam.ONGOING) && (parameters.getOrDefault(INotificationHelper.NotificationParam.ONGOING, false) instanceof Boolean)) {
                ongoing = (Boolean) parameters.getOrDefault(INotificationHelper.NotificationParam.ONGOING, false);
                if (ongoing) {
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                }
            }

            // NO_CLEAR is only recorded here. It is applied to the built notification at the end.
            if (parameters.containsKey(INotificationHelper.NotificationParam.NO_CLEAR) && (parameters.getOrDefault(INotificationHelper.NotificationParam.NO_CLEAR, false) instanceof Boolean)) {
                noClear = (Boolean) parameters.getOrDefault(INotificationHelper.NotificationParam.NO_CLEAR, false);
            }

            // An ongoing notification never gets a delete intent.
            if (parameters.containsKey(INotificationHelper.NotificationParam.DELETE_INTENT) && !ongoing) {
                notification.deleteIntent = (PendingIntent) parameters.getOrDefault(INotificationHelper.NotificationParam.DELETE_INTENT, null);
            }

            // Both the intent key and the title key must be present. The input lists are always
            // empty, so both remote-input arrays are always null and no action added here carries
            // remote inputs.
            if (parameters.containsKey(INotificationHelper.NotificationParam.ACTION_INTENT) && parameters.containsKey(INotificationHelper.NotificationParam.ACTION_TITLE)) {
                String actionTitle = (String) parameters.getOrDefault(INotificationHelper.NotificationParam.ACTION_TITLE, "");
                PendingIntent pendingIntent = (PendingIntent) parameters.getOrDefault(INotificationHelper.NotificationParam.ACTION_INTENT, null);
                Bundle bundle = new Bundle();
                CharSequence charSequence = NotificationBuilder.limitCharSequenceLength(actionTitle);
                ArrayList dataOnlyInputs = new ArrayList();
                ArrayList textInputs = new ArrayList();
                ChromeClientAdapter[] dataOnlyInputArray = dataOnlyInputs.isEmpty() ? null : (ChromeClientAdapter[]) dataOnlyInputs.toArray(new ChromeClientAdapter[dataOnlyInputs.size()]);
                ChromeClientAdapter[] textInputArray = textInputs.isEmpty() ? null : (ChromeClientAdapter[]) textInputs.toArray(new ChromeClientAdapter[textInputs.size()]);
                actions.add(new NotificationAction(null, charSequence, pendingIntent, bundle, textInputArray, dataOnlyInputArray, true, true));
            }

            // The second action follows the same rules. It is added after the first, so it appears
            // second.
            if (parameters.containsKey(INotificationHelper.NotificationParam.ACTION2_INTENT) && parameters.containsKey(INotificationHelper.NotificationParam.ACTION2_TITLE)) {
                String actionTitle = (String) parameters.getOrDefault(INotificationHelper.NotificationParam.ACTION2_TITLE, "");
                PendingIntent pendingIntent = (PendingIntent) parameters.getOrDefault(INotificationHelper.NotificationParam.ACTION2_INTENT, null);
                Bundle bundle = new Bundle();
                CharSequence charSequence = NotificationBuilder.limitCharSequenceLength(actionTitle);
                ArrayList dataOnlyInputs = new ArrayList();
                ArrayList textInputs = new ArrayList();
                ChromeClientAdapter[] dataOnlyInputArray = dataOnlyInputs.isEmpty() ? null : (ChromeClientAdapter[]) dataOnlyInputs.toArray(new ChromeClientAdapter[dataOnlyInputs.size()]);
                ChromeClientAdapter[] textInputArray = textInputs.isEmpty() ? null : (ChromeClientAdapter[]) textInputs.toArray(new ChromeClientAdapter[textInputs.size()]);
                actions.add(new NotificationAction(null, charSequence, pendingIntent, bundle, textInputArray, dataOnlyInputArray, true, true));
            }

            // The caller's extras bundle becomes the builder's extras by reference. The
            // summary-icon entry below is therefore written into the caller's own bundle.
            Bundle param = null;
            if (parameters.containsKey(INotificationHelper.NotificationParam.EXTRA)) {
                param = (Bundle) parameters.getOrDefault(INotificationHelper.NotificationParam.EXTRA, null);
            }
            if (param != null)
                builder.mExtras = param;
        }
        TwsLogUtils.logDebug(TAG, "notify is adapting android VERSION_CODES.O");
        Bundle bundle2 = new Bundle();
        // This extra is added on every call, even when parameters are null.
        bundle2.putInt("vivo.summaryIconRes", 2131232148);
        if (builder.mExtras == null) {
            builder.mExtras = new Bundle(bundle2);
        } else {
            builder.mExtras.putAll(bundle2);
        }
        Bundle bundle = new Bundle();
        String builderChannelId = builder.mChannelId;



        Notification.Builder platformBuilder = NotificationBuilderCompat.createBuilder(context, builderChannelId);
        // Flag bits read here are 2 for ongoing, 8 for only alert once, 16 for auto-cancel, and
        // 128 for the full-screen high-priority argument.
        platformBuilder.setWhen(notification.when).setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView).setTicker(notification.tickerText, null).setVibrate(notification.vibrate).setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS).setOngoing((notification.flags & 2) != 0).setOnlyAlertOnce((notification.flags & 8) != 0).setAutoCancel((notification.flags & 16) != 0).setDefaults(notification.defaults).setContentTitle(builder.mContentTitle).setContentText(builder.mContentText).setContentInfo(null).setContentIntent(builder.mContentIntent).setDeleteIntent(notification.deleteIntent).setFullScreenIntent(null, (notification.flags & 128) != 0).setNumber(0).setProgress(builder.mProgressMax, builder.mProgress, false);
        UploadLogViewModel.setLargeIcon(platformBuilder, null);
        platformBuilder.setSubText(null).setUsesChronometer(false).setPriority(builder.mPriority);
        Iterator<NotificationAction> it = actions.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            NotificationAction next = it.next();
            // The icon is built lazily from its resource id when only the id is set.
            if (next.mIcon == null && next.iconResId != 0) {
                next.mIcon = IconCompat.a(null, "", next.iconResId);
            }
            IconCompat iconCompat = next.mIcon;
            boolean allowGeneratedReplies = next.mAllowGeneratedReplies;
            Bundle bundle4 = next.mExtras;
            Notification.Action.Builder actionBuilder = UploadLogViewModel.createActionBuilder(iconCompat != null ? AnimationTarget.toIcon(iconCompat, null) : null, next.title, next.actionIntent);
            ChromeClientAdapter[] actionRemoteInputs = next.mRemoteInputs;
            if (actionRemoteInputs != null) {
                RemoteInput[] remoteInputs = new RemoteInput[actionRemoteInputs.length];
                if (actionRemoteInputs.length > 0) {
                    // Remote inputs cannot be converted here; actions built above never carry any
                    throw null;
                }
                for (RemoteInput remoteInput : remoteInputs) {
                    PartCallback.addRemoteInput(actionBuilder, remoteInput);
                }
            }
            Bundle actionExtras = (
                    bundle4 != null) ? new Bundle(bundle4) : new Bundle();

            // Each value goes both into the action extras and onto the platform action builder, so
            // readers of either see the same setting. Semantic action 0 means none.
            actionExtras.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies);
            fromTest.setAllowGeneratedReplies(actionBuilder, allowGeneratedReplies);
            actionExtras.putInt("android.support.action.semanticAction", 0);
            ThirdAppMainPresenter.setSemanticAction(actionBuilder, 0);
            BottomSheetDialog.setContextual(actionBuilder, false);
            GridView.setAuthenticationRequired(actionBuilder, false);
            actionExtras.putBoolean("android.support.action.showsUserInterface", next.mShowsUserInterface);
            PartCallback.addExtras(actionBuilder, actionExtras);
            PartCallback.addAction(platformBuilder, PartCallback.build(actionBuilder));
        }
        Bundle bundle5 = builder.mExtras;
        if (bundle5 != null) {
            bundle.putAll(bundle5);
        }
        platformBuilder.setShowWhen(builder.mShowWhen);
        PartCallback.setLocalOnly(platformBuilder, false);
        PartCallback.setGroup(platformBuilder, null);
        PartCallback.setSortKey(platformBuilder, null);
        PartCallback.setGroupSummary(platformBuilder, false);

        BitmapBeanHelper.setCategory(platformBuilder, null);
        BitmapBeanHelper.setColor(platformBuilder, 0);
        BitmapBeanHelper.setVisibility(platformBuilder, 0);
        BitmapBeanHelper.setPublicVersion(platformBuilder, null);
        BitmapBeanHelper.setSound(platformBuilder, notification.sound, notification.audioAttributes);
        ArrayList<String> people = builder.mPeople;
        if (people != null && !people.isEmpty()) {
            Iterator<String> it2 = people.iterator();
            while (it2.hasNext()) {
                BitmapBeanHelper.addPerson(platformBuilder, it2.next());
            }
        }
        ArrayList<NotificationAction> invisibleActions = builder.mInvisibleActions;
        // Invisible actions are serialised into the "android.car.EXTENSIONS" bundle under index
        // keys; for example, two actions give keys "0" and "1". The existing extensions bundle is
        // updated in place and stored back into the builder extras.
        if (invisibleActions.size() > 0) {
            if (builder.mExtras == null) {
                builder.mExtras = new Bundle();
            }
            Bundle bundle8 = builder.mExtras.getBundle("android.car.EXTENSIONS");
            if (bundle8 == null) {
                bundle8 = new Bundle();
            }
            Bundle bundle9 = new Bundle(bundle8);
            Bundle bundle10 = new Bundle();
            for (int index = 0; index < invisibleActions.size(); index = index + 1) {
                String num = Integer.toString(index);
                NotificationAction action = invisibleActions.get(index);
                Bundle bundle11 = new Bundle();
                if (action.mIcon == null && action.iconResId != 0) {
                    action.mIcon = IconCompat.a(null, "", action.iconResId);
                }
                IconCompat iconCompat2 = action.mIcon;
                Bundle storedExtras = action.mExtras;
                bundle11.putInt("icon", iconCompat2 != null ? iconCompat2.b() : 0);
                bundle11.putCharSequence("title", action.title);
                bundle11.putParcelable("actionIntent", action.actionIntent);
                Bundle bundle12 = (storedExtras != null) ? new Bundle(storedExtras) : new Bundle();

                bundle12.putBoolean("android.support.allowGeneratedReplies", action.mAllowGeneratedReplies);
                bundle11.putBundle("extras", bundle12);
                ChromeClientAdapter[] invisibleRemoteInputs = action.mRemoteInputs;
                Bundle[] remoteInputBundles;
                if (invisibleRemoteInputs == null) {
                    remoteInputBundles = null;
                } else {
                    remoteInputBundles = new Bundle[invisibleRemoteInputs.length];
                    if (invisibleRemoteInputs.length > 0) {
                        // Remote inputs cannot be converted here; actions built above never carry any
                        throw null;
                    }
                }
                bundle11.putParcelableArray("remoteInputs", remoteInputBundles);
                bundle11.putBoolean("showsUserInterface", action.mShowsUserInterface);
                bundle11.putInt("semanticAction", 0);
                bundle10.putBundle(num, bundle11);
            }
            bundle8.putBundle("invisible_actions", bundle10);
            bundle9.putBundle("invisible_actions", bundle10);
            if (builder.mExtras == null) {
                builder.mExtras = new Bundle();
            }
            Bundle builderExtras = builder.mExtras;
            builderExtras.putBundle("android.car.EXTENSIONS", bundle8);
            bundle.putBundle("android.car.EXTENSIONS", bundle9);
        }
        Icon smallIcon = builder.mSmallIcon;
        if (smallIcon != null) {
            UploadLogViewModel.setSmallIcon(platformBuilder, smallIcon);
        }
        // This replaces the platform builder's extras with the builder's own, which hold the
        // summary icon, any caller extras and the car extensions.
        platformBuilder.setExtras(builder.mExtras);
        fromTest.setRemoteInputHistory(platformBuilder, null);
        NotificationBuilderCompat.setBadgeIconType(platformBuilder, 0);
        NotificationBuilderCompat.setSettingsText(platformBuilder, null);
        NotificationBuilderCompat.setShortcutId(platformBuilder, null);
        NotificationBuilderCompat.setTimeoutAfter(platformBuilder, 0L);
        NotificationBuilderCompat.setGroupAlertBehavior(platformBuilder, 0);
        // When a channel id is set, sound, lights and vibration come from the channel, so the
        // per-notification values are cleared.
        if (!TextUtils.isEmpty(builderChannelId)) {
            platformBuilder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
        }
        // A non-empty person list ends the call with a throw. Nothing in this method adds to that
        // list.
        Iterator personIterator = builder.mPersonList.iterator();
        if (personIterator.hasNext()) {
            throw b_2.k(personIterator);
        }
        BottomSheetDialog.setAllowSystemGeneratedContextualActions(platformBuilder, builder.mAllowSystemGeneratedContextualActions);
        BottomSheetDialog.setBubbleMetadata(platformBuilder, null);
        m_2 style = builder.mStyle;
        if (style != null) {
            new Notification.BigTextStyle(platformBuilder).setBigContentTitle(null).bigText((CharSequence) style.b);
        }
        Notification build = platformBuilder.build();
        if (style != null) {
            builder.mStyle.getClass();
        }
        if (style != null) {
            // The template marker can only be written after build(), into the extras of the built
            // notification.
            BaseBundle extras = build.extras;
            if (extras != null) {
                extras.putString("androidx.core.app.extra.COMPAT_TEMPLATE", "androidx.core.app.NotificationCompat$BigTextStyle");
            }
        }
        // The flag is set on the built notification after build(), so the builder cannot drop it.
        // With it set, the user cannot swipe the notification away.
        if (noClear) {
            build.flags |= Notification.FLAG_NO_CLEAR;
        }
        // Posting with an id that is already showing replaces that notification.
        mNotifyManager.notify(notificationId, build);
    }

    /**
     * cancelAll removes every notification of this app, including those posted through another
     * helper.
     */
    @Override
    public void onTerminate() {
        TwsLogUtils.logInfo(TAG, "onTerminate");
        mNotifyManager.cancelAll();
    }

    /**
     * These four hooks are read only once, in init, when the channel is created.
     */
    public abstract boolean enableLights();

    public abstract boolean enableVibration();

    public abstract String getChannelName();

    public abstract int getImportance();
}
