/*
 * Data-access contract for ShippingAddressWIdentCard records that declares a Long key but adds
 * find, delete and update by a String id, plus a lookup of one record by its is_default value.
 */
package com.torridor.dao;

import com.torridor.model.ShippingAddressWIdentCard;
import com.elleria.yodao.YoDao;
import com.elleria.yodao.annotation.Repository;

@Repository
public interface ShippingAddressWIdentCardDao extends YoDao<ShippingAddressWIdentCard, Long> {


    ShippingAddressWIdentCard findOneById(String id);

    int deleteById(String id);

    ShippingAddressWIdentCard findOneByIs_default(String is_default);

    int updateById(ShippingAddressWIdentCard shippingAddressWIdentCard,String id);
}
