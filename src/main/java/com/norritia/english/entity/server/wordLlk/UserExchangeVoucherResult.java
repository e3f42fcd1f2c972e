/*
 * Server response that adds a list of UserExchangeVoucherDTO entries to the RestResult fields.
 */
package com.norritia.english.entity.server.wordLlk;

import com.norritia.english.entity.server.RestResult;

import java.util.ArrayList;
import java.util.List;

public class UserExchangeVoucherResult extends RestResult {

    /**
     * Starts as an empty list, so getDtos returns null only if setDtos was given null.
     */
    private List<UserExchangeVoucherDTO> dtos = new ArrayList<UserExchangeVoucherDTO>();

    public List<UserExchangeVoucherDTO> getDtos() {
        return dtos;
    }

    public void setDtos(List<UserExchangeVoucherDTO> dtos) {
        this.dtos = dtos;
    }
}
