/*
 * Holds a format version and a list of service definitions. Each definition has identity fields,
 * an Action and the connection types it supports, each with a priority. An Action has way and data
 * strings, an optionFilter flag and Options, a list of Items with name, icon and option key. Every
 * nested type is a mutable bean whose toString renders its fields plus the nested objects' own
 * toString, with lists shown through Arrays.toString. removeService is the only method that
 * changes the service list.
 */
package com.vivo.commonbase.bean;

import android.text.TextUtils;

import androidx.activity.StringConcatHelpers;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ConnectionCenterServicesXmlBean {
    private int formatVersion;
    /**
     * May be null; removeService and toString each check for that before using it.
     */
    private List<ConnectionCenterService> services;

    /**
     * Groups way and data strings, the optionFilter flag and an Options of selectable items.
     */
    public static class Action {
        private String data;
        private boolean optionFilter;
        private Options options;
        private String way;

        public String getData() {
            return this.data;
        }

        public Options getOptions() {
            return this.options;
        }

        public String getWay() {
            return this.way;
        }

        public boolean isOptionFilter() {
            return this.optionFilter;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setOptionFilter(boolean optionFilter) {
            this.optionFilter = optionFilter;
        }

        public void setOptions(Options options) {
            this.options = options;
        }

        public void setWay(String way) {
            this.way = way;
        }

        @Override
        public String toString() {
            // optionFilter is printed inside quotes although it is a boolean, e.g.
            // optionFilter='true'.
            return "Action{way='" + this.way + "', data='" + this.data + "', optionFilter='" + this.optionFilter
                    + "', options=" + this.options + "}";
        }
    }

    /**
     * Pairs a value string with an int priority.
     */
    public static class Connection {
        private int priority;
        private String value;

        public int getPriority() {
            return this.priority;
        }

        public String getValue() {
            return this.value;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Appends the priority, then passes value and the closing "'}" to
            // StringUtils2.appendWithSuffix.
            return StringUtils2.appendWithSuffix(new StringBuilder("Connection{priority=").append(this.priority)
                    .append(", value='"), this.value, "'}");
        }
    }

    public static class SupportedConnections {
        private List<Connection> connections;

        public List<Connection> getConnections() {
            return this.connections;
        }

        public void setConnections(List<Connection> connections) {
            this.connections = connections;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("SupportedConnections{connections=");
            List<Connection> list = this.connections;
            // A null list passes null to the helper instead of calling toArray, so no
            // NullPointerException is thrown.
            return StringConcatHelpers.s(builder, list != null ? Arrays.toString(list.toArray()) : null, '}');
        }
    }

    public int getFormatVersion() {
        return this.formatVersion;
    }

    public List<ConnectionCenterService> getServices() {
        return this.services;
    }

    /**
     * Removes at most one entry: the first non-null service whose serviceId matches by
     * TextUtils.equals. So a null serviceId matches the first service whose id is also null. A
     * null services list leaves nothing to do, and a non-null list must support remove.
     */
    public void removeService(String serviceId) {
        List<ConnectionCenterService> list = this.services;
        if (list != null) {
            Iterator<ConnectionCenterService> it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ConnectionCenterService next = it.next();
                // Null entries are skipped rather than dereferenced.
                if (next != null && TextUtils.equals(next.getServiceId(), serviceId)) {
                    // Breaking right after the removal means the iterator is never advanced again,
                    // which for fail-fast lists would throw ConcurrentModificationException.
                    // remove(Object) drops this exact element, because ConnectionCenterService
                    // does not override equals and so compares by identity.
                    this.services.remove(next);
                    break;
                }
            }
        }
    }

    public void setFormatVersion(int formatVersion) {
        this.formatVersion = formatVersion;
    }

    public void setServices(List<ConnectionCenterService> services) {
        this.services = services;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("ConnectionCenterServices{formatVersion=").append(this.formatVersion)
                .append(", services=");
        List<ConnectionCenterService> list = this.services;
        // Uses the same null handling as the nested list beans.
        return StringConcatHelpers.s(builder, list != null ? Arrays.toString(list.toArray()) : null, '}');
    }

    /**
     * One selectable entry in Options: display name, icon string and optionKey.
     */
    public static class Item {
        private String icon;
        private String name;
        private String optionKey;

        public String getIcon() {
            return this.icon;
        }

        public String getName() {
            return this.name;
        }

        public String getOptionKey() {
            return this.optionKey;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOptionKey(String optionKey) {
            this.optionKey = optionKey;
        }

        @Override
        public String toString() {
            return StringUtils2.appendWithSuffix(new StringBuilder("Item{name='").append(this.name).append("', icon='")
                    .append(this.icon).append("', optionKey='"), this.optionKey, "'}");
        }
    }

    /**
     * Holds the Item list that an Action offers.
     */
    public static class Options {
        private List<Item> itemList;

        public List<Item> getItemList() {
            return this.itemList;
        }

        public void setItemList(List<Item> itemList) {
            this.itemList = itemList;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder("Options{itemList=");
            List<Item> list = this.itemList;
            return StringConcatHelpers.s(builder, list != null ? Arrays.toString(list.toArray()) : null, '}');
        }
    }

    /**
     * One service definition; serviceId is the key that removeService matches on.
     */
    public static class ConnectionCenterService {
        private Action action;
        private String desc;
        private String deviceType;
        private boolean dynamicName;
        private String name;
        private String serviceId;
        private SupportedConnections supportedConnections;
        private String type;

        public Action getAction() {
            return this.action;
        }

        public String getDesc() {
            return this.desc;
        }

        public String getDeviceType() {
            return this.deviceType;
        }

        public String getName() {
            return this.name;
        }

        public String getServiceId() {
            return this.serviceId;
        }

        public SupportedConnections getSupportedConnections() {
            return this.supportedConnections;
        }

        public String getType() {
            return this.type;
        }

        public boolean isDynamicName() {
            return this.dynamicName;
        }

        public void setAction(Action action) {
            this.action = action;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public void setDynamicName(boolean dynamicName) {
            this.dynamicName = dynamicName;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setServiceId(String serviceId) {
            this.serviceId = serviceId;
        }

        public void setSupportedConnections(SupportedConnections supportedConnections) {
            this.supportedConnections = supportedConnections;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            // The nested action and supportedConnections print through their own toString; when
            // absent, concatenation shows them as "null".
            return "ConnectionCenterService{serviceId='" + this.serviceId + "', deviceType='" + this.deviceType
                    + "', dynamicName=" + this.dynamicName + ", name='" + this.name + "', desc='" + this.desc
                    + "', type='" + this.type + "', action=" + this.action + ", supportedConnections="
                    + this.supportedConnections + "}";
        }
    }
}
