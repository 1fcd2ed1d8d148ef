package com.car.dealer.source.car.entity;

/**
 * 我的车源列表，与车源列表相同
 */
public class SourceCarResult_ extends SourceCarResult {
}
