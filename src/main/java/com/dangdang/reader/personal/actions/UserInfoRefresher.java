package com.dangdang.reader.personal.actions;

public class UserInfoRefresher {
}
