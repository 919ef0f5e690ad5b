/*
 * Wraps one page of T items; endPage marks the last page, so a pager can stop requesting when it
 * is true.
 */
package com.sydevia.data;

import java.util.List;

/**
 * One page of a list from a server, and whether it is the last.
 */
public class ListData<T> {
    public List<T> list;
    public boolean endPage;

    public List<T> getList() {
        return list;
    }

    public boolean isEndPage() {
        return endPage;
    }
}
