// Stand-in for CustomTypeFilter of the maker's shared library com.branovik.base: Application's
// component scan replaces Spring Boot's own, so this keeps out what Boot's scan keeps out.
package com.branovik.base.typefilter;

import org.springframework.boot.context.TypeExcludeFilter;

public class CustomTypeFilter extends TypeExcludeFilter {
}
