package com.dangdang.reader.request;
// TEMP-SHELL
public class GetCertificateRequest {}
