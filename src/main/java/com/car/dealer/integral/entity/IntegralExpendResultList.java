package com.car.dealer.integral.entity;

/**
 * 积分消费记录，与积分明细的记录相同
 */
public class IntegralExpendResultList extends IntegralDetailResultList {
}
