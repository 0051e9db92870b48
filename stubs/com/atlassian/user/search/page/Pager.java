// Stand-in for an outside package that no registry serves: a cursor over results; iterator() hands out the same iterator on every call.
package com.atlassian.user.search.page;

public interface Pager<T> extends Iterable<T>
{
}
