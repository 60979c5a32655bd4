package com.belnerix.bomtoon.lib.novel.data;

import com.belnerix.bomtoon.lib.webtoon.data.WebtoonFreeResponseVO;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The novel tab's response has the webtoon tab's shape: the same "data" with the same lists.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NovelFreeResponseVO extends WebtoonFreeResponseVO {
}
