package com.dangdang.reader.MonthlyPay.model;

import java.io.Serializable;

/**
 * The answer to a published-certificate request for a monthly-payment book; its callers only
 * check that the request succeeded.
 */
public class GetPublishedCertificateResult implements Serializable {
}
