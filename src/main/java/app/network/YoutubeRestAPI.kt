package app.network

import com.music.findsong.db.obj.VideoTrendingYoutube
import com.music.findsong.db.obj.YouTubeChannel
import com.music.findsong.model.AudioInfo
import com.music.findsong.model.ModelGoogleSearch
import com.music.findsong.model.NextPage
import com.music.findsong.model.VideoSearchResult
import pi.b_2
import si.a_2
import si.f
import si.k_2
import si.l_2
import si.o_2
import si.q_2
import si.t_2
import wh.u_2

interface YoutubeRestAPI {
    // search videos
    @f("/api/search")
    @k_2("Content-Type:application/json;charset=UTF-8")
    fun searchVideos(@t_2("keyword") keyword: String): b_2<VideoSearchResult>

    // trending videos
    @f("/api/trending")
    @k_2("Content-Type:application/json;charset=UTF-8")
    fun fetchTrending(@t_2("location") location: String): b_2<List<VideoTrendingYoutube>>

    // next page
    @o_2(value = "/nextpage")
    @k_2("Content-Type:application/json;charset=UTF-8")
    fun fetchNextPage(@a_2 nextPage: NextPage): b_2<VideoSearchResult>

    // fetch audio streams from videoId
    @f("/streams")
    @k_2("Content-Type:application/json;charset=UTF-8")
    fun fetchStreams(@t_2("videoId") videoId: String): b_2<List<AudioInfo>>

    // get channel info
    @f(value = "/api/channelInfo")
    @k_2("Content-Type:application/json;charset=UTF-8")
    fun fetchChannelInfo(@t_2("channelId") channelId: String): b_2<YouTubeChannel>

    @l_2
    @o_2("/uploadaudio")
    fun uploadAudio(@t_2("location") location:String, @q_2 audio: u_2.c_2): b_2<ModelGoogleSearch>

    // get search suggestions
    @f("suggestions")
    @k_2("Content-Type:application/json;charset=UTF-8")
    fun fetchSuggestions(@t_2("query") query: String): b_2<List<String>>
}
