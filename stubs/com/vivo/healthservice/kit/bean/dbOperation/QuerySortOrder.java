// Stand-in for the phone's health service kit (a separate health app reached through its SDK),
// which is not on the class path.
package com.vivo.healthservice.kit.bean.dbOperation;

/** How a query sorts: orderType 1 by start time, otherwise by end time. */
public class QuerySortOrder {
    public int orderType;
    public boolean ascending = true;
}
