package com.drareza.apputils;

import androidx.core.content.FileProvider;

/**
 * 自定义生成文件的权限提供者类
 */
public class SxbbSelfFileProvider extends FileProvider {

}
