package com.dangdang.reader.request;
// TEMP-SHELL
public class GetPublishedCertificateRequest {}
