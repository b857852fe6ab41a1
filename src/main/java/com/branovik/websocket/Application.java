/*
 * Boots the Spring application: it scans MyBatis mappers in any dao package and registers
 * components under the com.branovik packages, except those matched by the custom type filter. It
 * also enables Feign clients and turns off Druid's data source auto-configuration.
 */
package com.branovik.websocket;

import com.alibaba.druid.spring.boot.autoconfigure.DruidDataSourceAutoConfigure;
import com.branovik.base.typefilter.CustomTypeFilter;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;

/**
 * 程序入口类
 */
@SpringBootApplication(exclude = DruidDataSourceAutoConfigure.class)
@Configuration
@MapperScan(basePackages = {"com.branovik.**.dao"})
@ComponentScan(basePackages = {"com.branovik.*"},excludeFilters = {@ComponentScan.Filter(type = FilterType.CUSTOM, value = { CustomTypeFilter.class })})
@EnableFeignClients(basePackages={"com.branovik.*"})
public class Application {

    public static void main(final String[] args) {
        SpringApplication.run(Application.class, args);
    }

}
