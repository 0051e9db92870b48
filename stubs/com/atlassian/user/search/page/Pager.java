// Stand-in for an unserved package: a cursor over results; iterator() hands out the same iterator on every call.
package com.atlassian.user.search.page;

public interface Pager<T> extends Iterable<T>
{
}
