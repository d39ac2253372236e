// Stand-in for the maker's common BaseMapper (not served by any registry): the generic tk.mybatis mapper.
package com.fenrolor.common.base;

import tk.mybatis.mapper.common.Mapper;

public interface BaseMapper<T> extends Mapper<T> {
}
