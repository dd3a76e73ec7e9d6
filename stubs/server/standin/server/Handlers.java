package standin.server;

/**
 * Part of the stand-in for the app's server: the list of the interfaces it answers, one line per
 * msgCode (the codes the app's message classes or their callers set, see
 * com.torlaria.gs.message).
 */
public final class Handlers {

	private Handlers() {
	}

	public static void registerAll(HandlerRegistry registry) {
		// users
		registry.register("3001", new LoginHandler()); // LoginMessage -> LoginResult
		registry.register("3003", UserHandlers::mainPage); // UserMainPageMessage -> MainPageResult
		registry.register("3025", UserHandlers::updateInfo); // UpdatePersonInfoMessage -> UpdatePersonInfoResult
		registry.register("3015", UserHandlers::uploadImage); // ImageUploadMessage -> ImageUploadResult
		registry.register("3014", UserHandlers::bundle); // BundleMessage -> BundleResult
		registry.register("3037", UserHandlers::pushStat); // PushStatMessage -> PushStatResult
		registry.register("3026", UserHandlers::authenticate); // AuthenticationMessage -> AuthenticationResult
		registry.register("3038", UserHandlers::feedback); // FeedBackMessage -> FeedBackResult
		// works
		registry.register("3002", WorkHandlers::feed); // MainPageMessage -> MainToWorkPageResult
		registry.register("3023", WorkHandlers::attentionBySorts); // GetAttentionWorkListBySortMessage -> MainToWorkPageResult
		registry.register("3021", WorkHandlers::boutique); // BoutiqueWorkMessage -> BoutiqueWorkResult
		registry.register("3016", WorkHandlers::create); // CreateWorkMessage -> CreateWorkResult
		registry.register("3017", WorkHandlers::createStep); // CreateStepMessage -> BaseRespMessage
		registry.register("3018", WorkHandlers::steps); // GetStepMessage -> GetStepResult
		registry.register("3024", WorkHandlers::delete); // DeleteWorkMessage -> DeleteWorkResult
		registry.register("3022", WorkHandlers::like); // LikeMessage -> LikeResult (a toggle)
		registry.register("3009", WorkHandlers::report); // ReportWorkMessage -> ReportMessageResult
		registry.register("3010", WorkHandlers::likers); // LikeListMessage -> PersonListResult
		registry.register("3043", WorkHandlers::shortUrl); // GetShortUrlMessage -> GetShortUrlResult (a work's share link)
		// comments
		registry.register("3007", CommentHandlers::list); // GetWorkCommentListMessage -> WorkCommentListResult
		registry.register("3006", CommentHandlers::send); // WorkCommentMessage -> WorkCommentResult
		registry.register("3008", CommentHandlers::delete); // DelCommentMessage -> DelCommentMessageResult
		registry.register("3011", CommentHandlers::report); // ReportMessage -> ReportMessageResult
		// people
		registry.register("3027", PeopleHandlers::follow); // AttentionMessage -> AttentionResult
		registry.register("3028", PeopleHandlers::following); // PersonListMessage -> PersonListResult
		registry.register("3029", PeopleHandlers::fans); // PersonListMessage -> PersonListResult
		registry.register("3030", PeopleHandlers::recommend); // RecommendServiceImpl.RecommendMessage -> RecommenderResult
		registry.register("3019", PeopleHandlers::top); // UserTopMessage -> UserTopResult
		registry.register("3020", PeopleHandlers::search); // SearchMessage -> SearchResult
		registry.register("3042", PeopleHandlers::hotTags); // HotTagsMessage -> WorkListResult
		// messages
		registry.register("3032", MessageHandlers::list); // PrivateMessageListMessage -> PrivateMessageListResult
		registry.register("3031", MessageHandlers::send); // SendPrivateMessageEntity -> SendPrivateMessageEntityResult
		registry.register("3033", MessageHandlers::delete); // DelPrivateMessageMessage -> DelPrivateMessageResult
		registry.register("3035", MessageHandlers::mask); // MaskPrivateMessage (block) -> MaskPrivateMessageResult
		registry.register("3036", MessageHandlers::mask); // MaskPrivateMessage (unblock) -> MaskPrivateMessageResult
		registry.register("3004", MessageHandlers::centre); // MessageListMessage -> MessageListResult
		registry.register("3005", MessageHandlers::deleteCentre); // DelMessageMessage -> DelMessageResult
		registry.register("3034", MessageHandlers::unread); // UnreadMessageMessage -> UnreadMessageResult
		// discover
		registry.register("3012", DiscoverHandlers::activities); // ActivityMessage -> ActivityResult3
		registry.register("3013", DiscoverHandlers::listPage); // ActivityListPageMessage -> ActivityListPageResult
		registry.register("3039", DiscoverHandlers::levying); // LevyingMessage -> LevyingResult
		registry.register("3040", DiscoverHandlers::history); // HistoryLevyMessage -> HistoryLevyResult
	}
}
