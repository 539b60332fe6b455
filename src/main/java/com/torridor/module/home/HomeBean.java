/*
 * Plain data holder for a home banner's id and image URL.
 */
package com.torridor.module.home;

public class HomeBean {


    private Banner banner;

    private static class Banner {
        private int id;
        private String imgUrl;
    }

    private static class PostList {

    }

}
